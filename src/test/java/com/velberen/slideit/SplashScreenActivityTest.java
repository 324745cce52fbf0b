/*
 * This test checks that the splash screen ignores back and opens the main menu only after its
 * sounds have loaded. The sound pool is created off the main thread, so the test polls a static
 * field until it appears. It then reports one sound as loaded through the Robolectric shadow. The
 * main activity, built from the splash's own intent, must show the menu, and the menu button
 * labels are printed.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SplashScreenActivityTest extends SlideItTestCase {

	@Test
	public void splashOpensTheMainMenuOnceTheSoundsHaveLoaded() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		splash.get().onBackPressed();
		// Pressing back during the splash does not finish it.
		assertFalse(splash.get().isFinishing());

		// The sounds load on a pool thread; the host then reports them loaded.
		SoundPool pool = null;
		// The test polls up to 100 times, 50 ms apart, for SoundManager's static pool. That field
		// is set by a thread the looper does not drive.
		for (int i = 0; i < 100 && pool == null; i++) {
			Thread.sleep(50);
			pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		}
		idle(3000);
		assertNull("not before the sounds are loaded", shadowOf(splash.get()).getNextStartedActivity());

		// In this test, reporting this one sound as loaded is enough for the splash to start the
		// main activity and finish.
		shadowOf(pool).notifyResourceLoaded(R.raw.bomb_defuse, true);
		idle(3000);
		Intent started = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// The main activity is built from the very intent the splash started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		idle(0);
		assertTrue(shown(main) instanceof MenuFragment);
		for (int id : new int[] { R.id.menuNewGameButton, R.id.menuWheelButton, R.id.menuLeaderboardsButton,
				R.id.menuAchievementsButton, R.id.menuAboutButton }) {
			System.out.println("Main menu: " + ((Button) main.findViewById(id)).getText());
		}
	}
}
