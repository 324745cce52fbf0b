package com.velberen.slideit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Runs the app in its host, Robolectric: the host's music is known, the Games stand-in starts
 * empty, and Parse is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SlideItTestCase {

	protected Application app;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.funk_game_loop),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Games.Achievements.unlocked.clear();
		Games.Achievements.steps.clear();
		Games.Leaderboards.scores.clear();
	}

	@After
	public void tearDownParse() {
		ParseTestReset.reset();
	}

	/** Opens MainActivity as the splash screen does, once the sounds are set up. */
	protected MainActivity startMain() {
		SoundManager.initSoundManager(app);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		return activity;
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Fragment shown(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.mainFragmentContainer);
	}

	/** Clicks a view of the screen shown and lets the screen change. */
	protected static void click(MainActivity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		idle(0);
	}
}
