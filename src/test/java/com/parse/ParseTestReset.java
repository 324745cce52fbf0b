package com.parse;

/**
 * Clears the Parse SDK's static state, so that the next test's application can initialise it.
 */
public class ParseTestReset {

	public static void reset() {
		try {
			Parse.destroy();
		} catch (NullPointerException e) {
			// Thrown when no network state permission was granted; the state is cleared anyway.
		}
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
