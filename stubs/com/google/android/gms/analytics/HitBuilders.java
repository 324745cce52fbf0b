// Stand-in for Google Play services, which can't be had here (README, Stand-ins).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics hit builders: a hit is a map of its type and fields.
 */
public class HitBuilders {

	public static final String KEY_TYPE = "type";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_ACTION = "action";

	public static class EventBuilder {
		private final Map<String, String> mHit = new HashMap<String, String>();

		public EventBuilder() {
			mHit.put(KEY_TYPE, "event");
		}

		public EventBuilder setCategory(String category) {
			mHit.put(KEY_CATEGORY, category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put(KEY_ACTION, action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put(KEY_TYPE, "screenview");
			return hit;
		}
	}
}
