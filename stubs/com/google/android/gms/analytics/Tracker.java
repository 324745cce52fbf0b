// Stand-in for Google Play services, which can't be had here (README, Stand-ins).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics tracker: each hit sent is kept, with the screen name set at that time.
 */
public class Tracker {

	public static final String KEY_SCREEN = "screen";

	private final List<Map<String, String>> mSentHits;
	private String mScreenName;

	Tracker(List<Map<String, String>> sentHits) {
		mSentHits = sentHits;
	}

	/** There is no advertising id here to collect. */
	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mScreenName != null) {
			hit.put(KEY_SCREEN, mScreenName);
		}
		mSentHits.add(hit);
	}
}
