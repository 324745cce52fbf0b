/*
 * Holds one static analytics Tracker shared across the app and offers static helpers that record
 * screen views and events with it. initMe must run first: it takes the tracker from MyApplication
 * and turns on advertising ID collection. Until then mTracker is null.
 */
package com.velberen.slideit;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GaManager {

	private static Tracker mTracker;
	
	public static final String GA_ABOUT_SCREEN = "About Screen";
	public static final String GA_MAIN_MENU_SCREEN = "Main Menu Screen";
	public static final String GA_GAME_SCREEN = "Game Screen";
	public static final String GA_END_GAME_SCREEN = "End Game Screen";
	public static final String GA_HELP_SCREEN = "Help Screen";
	public static final String GA_LEADERBOARDS_SCREEN = "Leaderboards Screen";
	public static final String GA_ACHIEVEMENTS_SCREEN = "Achievements Screen";
	public static final String GA_WHEEL_SCREEN = "Power Wheel Screen";
	public static final String GA_SPIN_TIME_SCREEN = "Spin Timer Screen";
	
	public static final String GA_EVENT_CATEGORY = "SlideIt Events";
	public static final String GA_EVENT_SHARE_GOOGLE_ACTION = "Share Google+";
	public static final String GA_EVENT_SHARE_FACEBOOK_ACTION = "Share Facebook";
	public static final String GA_EVENT_SHARE_TWITTER_ACTION = "Share Twitter";
	
	public static void initMe(MyApplication application){
		mTracker = application.getTracker();
		mTracker.enableAdvertisingIdCollection(true);
	}
	
	
	/**
	 * Sends one event hit with the given category and action, such as GA_EVENT_CATEGORY with
	 * GA_EVENT_SHARE_FACEBOOK_ACTION. Any exception, including a NullPointerException when initMe
	 * has not run, is logged and swallowed.
	 */
	public static void sendAnalyticsEvent(String eventCategory, String eventAction){
		try{
			mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(eventAction).build());
		}
		catch(Exception e){
			Log.e("SLIDE", "Cant access mTracker for event "+e.getMessage());
		}
	}
	
	public static void sendAnalyticsScreen(String screenName){
		try{
			// The screen name is set on the shared tracker before the hit is built, so the hit
			// carries it and later hits keep it as well.
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}
		catch(Exception e){
			Log.e("SLIDE", "Cant access mTracker for screen  "+e.getMessage());
		}
	}
}
