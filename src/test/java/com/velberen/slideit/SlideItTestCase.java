package com.velberen.slideit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedList;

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
				new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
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

	/** Starts a game from the main menu, with the help set not to open by itself. */
	protected GameFragment startGame(MainActivity activity) {
		UserPreferences.setDisplayHelp(app, false);
		click(activity, R.id.menuNewGameButton);
		return (GameFragment) shown(activity);
	}

	protected static SlideGridLayout grid(GameFragment game) {
		return (SlideGridLayout) game.getView().findViewById(R.id.slideGridLayout);
	}

	protected static SlideSquare square(SlideGridLayout grid, int row, int col) {
		SlideSquare[][] squares = ReflectionHelpers.getField(grid, "mSlideSquares");
		return squares[row][col];
	}

	/**
	 * Stops the grid's square timer, so that only the squares a test places are on the board.
	 */
	protected static void stopSquareTimer(SlideGridLayout grid) {
		CountDownTimer timer = ReflectionHelpers.getField(grid, "mSquareTimer");
		timer.cancel();
	}

	/** Shows a square at a cell as the grid's timer does, and lets it pop in. */
	protected static View place(SlideGridLayout grid, int row, int col, SlideSquare.SlideDirection direction) {
		LinkedList<int[]> empty = ReflectionHelpers.getField(grid, "mAvailSquares");
		empty.removeIf(cell -> cell[0] == row && cell[1] == col);
		square(grid, row, col).showSquare(direction);
		idle(600);
		return image(grid, row, col);
	}

	protected static View image(SlideGridLayout grid, int row, int col) {
		return grid.findViewWithTag("slideImageView" + row + col);
	}

	protected static int shownSquares(SlideGridLayout grid) {
		int shown = 0;
		for (int row = 0; row < SlideGridLayout.GRID_HEIGHT; row++) {
			for (int col = 0; col < SlideGridLayout.GRID_WIDTH; col++) {
				shown += image(grid, row, col).getVisibility() == View.VISIBLE ? 1 : 0;
			}
		}
		return shown;
	}

	protected static SlideSquare.SlideDirection direction(SlideGridLayout grid, int row, int col) {
		return ReflectionHelpers.getField(square(grid, row, col), "mDirection");
	}

	/** A finger put on the view, moved by dx and dy pixels, and lifted. */
	protected static void drag(View view, int dx, int dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
	}
}
