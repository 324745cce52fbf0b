package com.velberen.slideit;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import java.util.HashMap;

// Plugin to track user actions
public class MyApplication extends Application {
    // The name of the tracker needed
    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The Parse server that UserPreferences syncs with, from res/values/parse.xml
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Each call asks GoogleAnalytics for a new tracker built from the app_tracker XML config;
     * nothing is stored in mTrackers.
     */
    synchronized Tracker getTracker() {
        return GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
    }
}
