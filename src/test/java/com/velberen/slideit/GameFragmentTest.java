/*
 * Drives the game board through its rules. Squares pop in on a timer and are cleared by a drag
 * along their arrow or by a tap. A slid square pushes the square it points at, doubling the points
 * at each link. A bomb scores when its fuse runs out and ends the game when touched or hit, and a
 * wrong drag also ends it. @Before starts a game from the menu; most tests then stop the square
 * timer and place squares themselves so the board is known. Private fields such as mImRed,
 * mGameIsFinished and mAvailSquares are read by reflection.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.slideit.SlideSquare.SlideDirection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class GameFragmentTest extends SlideItTestCase {

	private MainActivity activity;
	private GameFragment game;
	private SlideGridLayout grid;

	@Before
	public void startGame() {
		activity = startMain();
		game = startGame(activity);
		grid = grid(game);
	}

	private int score() {
		return ((SpinScoreLayout) game.getView().findViewById(R.id.spinScoreLayout)).getValue();
	}

	private String scoreShown(int row, int col) {
		return ((TextView) grid.findViewWithTag("slideScoreTextView" + row + col)).getText().toString();
	}

	/**
	 * Visits every cell, shown or empty, and skips bombs and perks; a single plain square without
	 * mImRed makes the answer false.
	 */
	private boolean boardIsRed() {
		for (int row = 0; row < SlideGridLayout.GRID_HEIGHT; row++) {
			for (int col = 0; col < SlideGridLayout.GRID_WIDTH; col++) {
				// Bombs are defused and perks keep their look.
				if (direction(grid, row, col) != SlideDirection.BOMB && !square(grid, row, col).isAPerk()
						&& !(Boolean) ReflectionHelpers.getField(square(grid, row, col), "mImRed")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks one square's background resource, unlike the mImRed flag that boardIsRed reads.
	 */
	private static boolean isRed(View image) {
		return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.brick_red;
	}

	private boolean finished() {
		return ReflectionHelpers.getField(grid, "mGameIsFinished");
	}

	/** The game ends, with the board red or not, and 2.5 s later the end screen shows the final score. */
	private void assertGameEnds(boolean boardRed) {
		// Polls up to 40 times every 50 ms, about 2 s, for the finish flag.
		for (int steps = 0; steps < 40 && !finished(); steps++) {
			idle(50);
		}
		assertTrue(finished());
		// A bomb turns the board red as its explosion starts, on the next frame.
		idle(50);
		assertEquals(boardRed, boardIsRed());
		assertTrue(shown(activity) instanceof GameFragment);
		// Squares still sliding score until the end screen shows.
		SpinScoreLayout scoreView = (SpinScoreLayout) game.getView().findViewById(R.id.spinScoreLayout);
		idle(GameFragment.END_GAME_DIALOG_DELAY);
		EndGameFragment endGame = (EndGameFragment) shown(activity);
		assertEquals(scoreView.getValue(), endGame.getArguments().getInt(EndGameFragment.END_GAME_SCORE_KEY));
	}

	@Test
	public void aGameRunsFromTheMenuToTheEndScreen() {
		// After 1800 ms exactly one square has appeared, so the timer has fired once.
		idle(1800);
		assertEquals("the first square pops in on the timer", 1, shownSquares(grid));

		// An arrow square whose way is clear is dragged past 55 px its way.
		boolean slid = false;
		// Up to 20 rounds of 1200 ms. Each round looks for a visible arrow square whose next cell
		// in its direction shows nothing. dx + dy is 0 for tap, bomb and perk squares, so they are
		// passed over.
		for (int tries = 0; !slid && tries < 20; tries++) {
			idle(1200);
			for (int row = 0; !slid && row < SlideGridLayout.GRID_HEIGHT; row++) {
				for (int col = 0; !slid && col < SlideGridLayout.GRID_WIDTH; col++) {
					SlideDirection way = direction(grid, row, col);
					int dx = way == SlideDirection.RIGHT ? 1 : way == SlideDirection.LEFT ? -1 : 0;
					int dy = way == SlideDirection.DOWN ? 1 : way == SlideDirection.UP ? -1 : 0;
					if (image(grid, row, col).getVisibility() == View.VISIBLE && dx + dy != 0
							&& image(grid, row + dy, col + dx).getVisibility() != View.VISIBLE) {
						int before = score();
						// 60 px is past the 55 px threshold; after 400 ms the slide has finished
						// and shows +1.
						drag(image(grid, row, col), 60 * dx, 60 * dy);
						idle(400);
						assertEquals("+1", scoreShown(row, col));
						assertEquals(before + 1, score());
						slid = true;
					}
				}
			}
		}
		assertTrue(slid);

		// Left alone, the board fills up and the game ends.
		for (int steps = 0; steps < 1200 && !finished(); steps++) {
			idle(100);
		}
		assertTrue("no empty cell is left", ((java.util.List<?>) ReflectionHelpers.getField(grid, "mAvailSquares")).isEmpty());
		assertGameEnds(true);
	}

	@Test
	public void onlyADragPastFiftyFivePixelsItsWaySlidesAndAWrongDragEndsTheGame() {
		// With the square timer stopped, the board holds only the squares placed below.
		stopSquareTimer(grid);
		drag(place(grid, 0, 0, SlideDirection.DOWN), 34, 60);
		idle(400);
		assertEquals("34 px off the axis still slides", "+1", scoreShown(0, 0));
		drag(place(grid, 4, 3, SlideDirection.NONE), 0, 0);
		idle(400);
		assertEquals("a tap clears a tap square", "+1", scoreShown(4, 3));
		assertEquals(2, score());

		View up = place(grid, 0, 2, SlideDirection.UP);
		// The thresholds these drags trace: along the arrow, 60 px slides and 55 px does not;
		// backwards, 36 px ends the game and 35 px does not; across, 34 px is allowed and 35 px
		// ends the game.
		drag(up, 0, 35);
		drag(up, 0, -55);
		idle(400);
		assertEquals("35 px back, or 55 px on, does nothing", View.VISIBLE, up.getVisibility());
		assertFalse(boardIsRed());

		// A wrong drag turns only the dragged square red.
		View beside = place(grid, 1, 2, SlideDirection.DOWN);
		drag(up, 35, -20);
		assertGameEnds(false);
		assertTrue(isRed(up));
		assertFalse(isRed(beside));

		// Backwards past 35 px, and a tap square moved 35 px, end the game too.
		int[][] wrongDrags = { { 0, 36 }, { 35, 0 } };
		SlideDirection[] ways = { SlideDirection.UP, SlideDirection.NONE };
		for (int i = 0; i < wrongDrags.length; i++) {
			activity.startNewGame();
			idle(0);
			game = (GameFragment) shown(activity);
			grid = grid(game);
			stopSquareTimer(grid);
			View wrong = place(grid, 2, 2, ways[i]);
			drag(wrong, wrongDrags[i][0], wrongDrags[i][1]);
			assertGameEnds(false);
			assertTrue(isRed(wrong));
		}
	}

	@Test
	public void aSlidSquarePushesTheSquareItPointsAtOnForDoublePoints() {
		stopSquareTimer(grid);
		// The chain: (2,0) RIGHT pushes (2,1) DOWN, which pushes (3,1) LEFT, which pushes the tap
		// square (3,0), and the chain stops there. (4,0) UP sits below it and stays put. The
		// points double at each link, 1, 2, 4, 8, for a longest chain of 4.
		View first = place(grid, 2, 0, SlideDirection.RIGHT);
		place(grid, 2, 1, SlideDirection.DOWN);
		place(grid, 3, 1, SlideDirection.LEFT);
		place(grid, 3, 0, SlideDirection.NONE);
		place(grid, 4, 0, SlideDirection.UP);

		drag(first, 60, 0);
		idle(2000);
		assertEquals("+1", scoreShown(2, 0));
		assertEquals("+2", scoreShown(2, 1));
		assertEquals("+4", scoreShown(3, 1));
		assertEquals("a tap square is pushed too, and ends the chain", "+8", scoreShown(3, 0));
		assertEquals(1 + 2 + 4 + 8, score());
		assertEquals(4, grid.getMaxChainCount());
		assertEquals(View.VISIBLE, image(grid, 4, 0).getVisibility());
	}

	@Test
	public void aBombScoresWhenItsFuseRunsOutAndEndsTheGameWhenTouched() {
		stopSquareTimer(grid);
		place(grid, 0, 0, SlideDirection.BOMB);
		// mBombTimerVal is the fuse in seconds, between 3 and 9. After the fuse plus a 1 s margin,
		// the bomb has scored ten points for each second of fuse.
		int fuse = ReflectionHelpers.getField(square(grid, 0, 0), "mBombTimerVal");
		assertTrue(fuse >= 3 && fuse <= 9);
		idle(fuse * 1000 + 1000);
		assertEquals(fuse * 10, score());
		assertFalse(boardIsRed());

		// A square pushed into a bomb sets it off.
		place(grid, 0, 1, SlideDirection.BOMB);
		// (1,1) UP is dragged into the bomb at (0,1) directly above it.
		drag(place(grid, 1, 1, SlideDirection.UP), 0, -60);
		assertGameEnds(true);
	}

	@Test
	public void touchingABombEndsTheGame() {
		stopSquareTimer(grid);
		// A single ACTION_DOWN on a bomb, with no move or up, ends the game.
		place(grid, 4, 3, SlideDirection.BOMB).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertGameEnds(true);
	}

	@Test
	public void theSoundIconSwitchesTheSoundAndBackAsksToAbort() {
		ImageView sound = (ImageView) game.getView().findViewById(R.id.gameSoundImageView);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertFalse(UserPreferences.isSoundOn(app));
		assertEquals(R.drawable.sound_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertTrue(UserPreferences.isSoundOn(app));
		assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

		// Back pauses the grid and shows an abort dialog. Its negative button resumes the same
		// game, and its positive button goes back to the menu.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.getView().dispatchKeyEvent(back);
		AlertDialog abort = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(abort);
		assertTrue(grid.isGamePaused());
		abort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(grid.isGamePaused());
		assertTrue(shown(activity) instanceof GameFragment);

		game.getView().dispatchKeyEvent(back);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(shown(activity) instanceof MenuFragment);
	}
}
