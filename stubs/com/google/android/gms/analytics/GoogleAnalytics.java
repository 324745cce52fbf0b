// Stand-in for Google Play services, which can't be had here (README, Stand-ins).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics, which can't be had here. Its trackers keep the hits they are
 * sent, on the instance of the application, instead of sending them out.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final Context mContext;
	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics(Context context) {
		mContext = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != application) {
			sInstance = new GoogleAnalytics(application);
		}
		return sInstance;
	}

	/** The tracker's settings resource is not read: no hit leaves the device. */
	public Tracker newTracker(int configResId) {
		return new Tracker(mSentHits);
	}

	public List<Map<String, String>> getSentHits() {
		return mSentHits;
	}
}
