// Stand-in for Google Play services, which can't be had here (README, Stand-ins).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google+ people, which can't be had here: the signed-in person is the stand-in
 * player, named STAND_IN_PLAYER_NAME.
 */
public final class Plus {

	public static final String STAND_IN_PLAYER_NAME = "Stand-in Player";

	public static final People PeopleApi = new People();

	public static class People {
		/** Null while the client is not signed in. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(STAND_IN_PLAYER_NAME) : null;
		}
	}

	public static class Person {
		private final String mDisplayName;

		Person(String displayName) {
			mDisplayName = displayName;
		}

		public String getDisplayName() {
			return mDisplayName;
		}
	}
}
