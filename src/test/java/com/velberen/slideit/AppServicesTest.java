/*
 * Checks the services MainActivity runs for the whole app: the order of analytics screen hits, the
 * music player through pause, resume, destroy and the sound setting, and the font each screen gets
 * for its locale. Hits are read back through GoogleAnalytics.getSentHits(), and the player through
 * SoundManager's static mMediaPlayer field by reflection.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppServicesTest extends SlideItTestCase {

	@Test
	public void eachScreenShownSendsItsScreenHit() {
		MainActivity activity = startMain();
		click(activity, R.id.menuAboutButton);
		click(activity, R.id.aboutGoogleConnectTextView);
		click(activity, R.id.aboutHomeButton);
		click(activity, R.id.menuLeaderboardsButton);
		click(activity, R.id.menuAchievementsButton);
		click(activity, R.id.menuWheelButton);
		// Once today's spin is used, the next startWheel(false) shows the spin timer instead of
		// the wheel.
		UserPreferences.setSpinToday(app);
		activity.startWheel(false);
		activity.startNewGame();
		idle(0);
		activity.startEndGame(5);
		idle(0);

		List<String> screens = new ArrayList<String>();
		for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits()) {
			screens.add(hit.get(Tracker.KEY_SCREEN));
		}
		// The About connect click signs in without a hit of its own, so the leaderboards and
		// achievements entries each send one. The first wheel click finds a spin due and sends the
		// wheel hit; the second sends the timer hit. The help hit follows the game hit because the
		// help opens before a first game.
		assertEquals(Arrays.asList(GaManager.GA_MAIN_MENU_SCREEN, GaManager.GA_ABOUT_SCREEN, GaManager.GA_MAIN_MENU_SCREEN,
				GaManager.GA_LEADERBOARDS_SCREEN, GaManager.GA_ACHIEVEMENTS_SCREEN, GaManager.GA_WHEEL_SCREEN,
				GaManager.GA_SPIN_TIME_SCREEN, GaManager.GA_GAME_SCREEN, GaManager.GA_HELP_SCREEN, GaManager.GA_END_GAME_SCREEN),
				screens);
	}

	@Test
	public void theMusicPlaysWhileTheGameIsInFrontWithSoundOn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// initSoundManager runs before setup(), because setup's onResume calls
		// SoundManager.playMusic().
		SoundManager.initSoundManager(app);
		controller.setup();
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "mMediaPlayer");
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());

		// Back from the menu closes the activity and frees the player; the next start builds a new one.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// onDestroy calls SoundManager.releaseMediaPlayer(), which leaves the old player in END
		// and the static field null.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "mMediaPlayer"));
		// initSoundManager is not called again, yet the new activity's music plays, so this start
		// makes a new player.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		music = ReflectionHelpers.getStaticField(SoundManager.class, "mMediaPlayer");
		assertTrue(music.isPlaying());
		controller.pause();

		UserPreferences.setSoundIsOn(app, false);
		// With sound off, the player is built again and read anew; resume must leave this one
		// silent.
		SoundManager.initSoundManager(app);
		music = ReflectionHelpers.getStaticField(SoundManager.class, "mMediaPlayer");
		controller.resume();
		assertFalse(music.isPlaying());
	}

	/**
	 * Returns the family name that Robolectric's typeface shadow records; for these screens it is
	 * the asset path the typeface came from.
	 */
	private static String fontOf(int viewId, android.app.Activity activity) {
		return shadowOf(((TextView) activity.findViewById(viewId)).getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void theScreensUseTheFontsOfTheirLocale() {
		MainActivity activity = startMain();
		assertEquals("fonts/Berlin_Sans-Bold.ttf", fontOf(R.id.menuAboutButton, activity));

		// The Hebrew (Israel) qualifiers apply only to the help activity built after this point;
		// the menu above was checked under the default locale.
		RuntimeEnvironment.setQualifiers("iw-rIL");
		GameHelpSlideActivity help = Robolectric.buildActivity(GameHelpSlideActivity.class).setup().get();
		assertEquals("fonts/trashim.ttf", fontOf(R.id.gameHelperTitleTextView, help));
		assertEquals("fonts/trashim.ttf", fontOf(R.id.gameHelperCheckBox, help));
	}
}
