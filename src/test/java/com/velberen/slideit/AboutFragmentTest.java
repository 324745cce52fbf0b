/*
 * Checks the About screen opened from the menu. While signed out it shows the version name and the
 * Connect label. Its store icon starts an ACTION_VIEW intent for the app's market page, and both
 * its Home button and the Back key lead back to the menu.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

public class AboutFragmentTest extends SlideItTestCase {

	@Test
	public void aboutShowsTheVersionAndSignInLabelOpensTheStoreAndGoesHome() {
		MainActivity activity = startMain();
		click(activity, R.id.menuAboutButton);
		assertTrue(shown(activity) instanceof AboutFragment);
		assertEquals("ver 2.0", ((TextView) activity.findViewById(R.id.aboutVersionName)).getText().toString());
		assertEquals(app.getString(R.string.connect),
				((TextView) activity.findViewById(R.id.aboutGoogleConnectTextView)).getText().toString());

		click(activity, R.id.aboutGooglePlayStoreImageView);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velberen.slideit", store.getDataString());

		click(activity, R.id.aboutHomeButton);
		assertTrue(shown(activity) instanceof MenuFragment);

		click(activity, R.id.menuAboutButton);
		// Back is sent to the fragment's own view, and idle(0) lets the posted screen change run
		// before the check.
		shown(activity).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		assertTrue(shown(activity) instanceof MenuFragment);
	}
}
