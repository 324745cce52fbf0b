/*
 * These Robolectric tests cover the game's three perk slots. They check how perks saved as held
 * appear in the slots, how a perk square slid off the board joins them, how tapping a slot uses
 * its perk, and what each perk does to the grid and the score. Each test saves the held perks,
 * opens the menu and a game, and stops the grid's square timer, so the board holds only the
 * squares the test places. Steps that need new squares unpause the grid for a while and then stop
 * the timer again. The grid's private fields are read and set through reflection.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.slideit.SlideSquare.SlideDirection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedList;

public class PerksTest extends SlideItTestCase {

	/**
	 * The slot views from left to right. Both slot(index) and assertSlots index this array, and
	 * index 0 holds the oldest perk.
	 */
	private static final int[] SLOT_IDS = { R.id.gamePerk1ImageView, R.id.gamePerk2ImageView, R.id.gamePerk3ImageView };

	private MainActivity activity;
	private GameFragment game;
	private SlideGridLayout grid;

	/**
	 * The perks are saved before the activity starts, so the game reads them when it opens. Called
	 * with no arguments, every slot starts empty.
	 */
	private void startGameWith(SlideDirection... heldPerks) {
		UserPreferences.saveUserPerks(app, new LinkedList<SlideDirection>(Arrays.asList(heldPerks)));
		activity = startMain();
		game = startGame(activity);
		grid = grid(game);
		stopSquareTimer(grid);
	}

	private ImageView slot(int index) {
		return (ImageView) game.getView().findViewById(SLOT_IDS[index]);
	}

	/**
	 * Each slot's drawable is matched by the resource it was made from, and perk_container means
	 * an empty slot. The caller must pass one id for each slot.
	 */
	private void assertSlots(int... drawables) {
		for (int i = 0; i < SLOT_IDS.length; i++) {
			assertEquals("slot " + i, drawables[i], shadowOf(slot(i).getDrawable()).getCreatedFromResId());
		}
	}

	private int score() {
		return ((SpinScoreLayout) game.getView().findViewById(R.id.spinScoreLayout)).getValue();
	}

	/**
	 * This places a DOWN square, drags it 60 pixels down, and waits for the slide to end. It then
	 * returns the cell's score text, found by its tag; for row 0, column 1 the tag is
	 * "slideScoreTextView01".
	 */
	private String slideAndShowScore(int row, int col) {
		drag(place(grid, row, col, SlideDirection.DOWN), 0, 60);
		idle(400);
		return ((TextView) grid.findViewWithTag("slideScoreTextView" + row + col)).getText().toString();
	}

	@Test
	public void aPerkSlidIntoTheSlotsIsUsedFromThemAndKeptForTheNextGame() {
		startGameWith();
		assertSlots(R.drawable.perk_container, R.drawable.perk_container, R.drawable.perk_container);
		// The first slot is tapped while it is still empty. After the next slide the slots still
		// show only the new perk, so this tap used nothing.
		slot(0).performClick();

		// A perk square slid off the board fills the leftmost empty slot.
		drag(place(grid, 1, 1, SlideDirection.PERK_CLEAR), 60, 0);
		idle(600);
		assertSlots(R.drawable.perk_clear_all, R.drawable.perk_container, R.drawable.perk_container);

		// A perk pushed on by a chain goes into the next slot, and squares go on popping in.
		place(grid, 3, 1, SlideDirection.PERK_RESET_TIMER);
		// The RIGHT square in column 0 pushes the perk square in column 1. PERK_RESET_TIMER is
		// shown with the perk_slow_time image.
		drag(place(grid, 3, 0, SlideDirection.RIGHT), 60, 0);
		idle(1000);
		assertSlots(R.drawable.perk_clear_all, R.drawable.perk_slow_time, R.drawable.perk_container);
		// Squares keep appearing for three seconds. The timer is then stopped again, so the count
		// of shown squares cannot change before the board is cleared.
		grid.setGamePause(false);
		idle(3000);
		stopSquareTimer(grid);
		int shown = shownSquares(grid);
		assertTrue(shown > 0);

		// Clear board: every square slides off and scores.
		int before = score();
		slot(0).performClick();
		idle(2000);
		// Each cleared square adds one point; with 4 squares shown and a score of 10, the score
		// becomes 14. The used perk leaves slot 0 and the next perk moves up.
		assertEquals(before + shown, score());
		assertEquals(0, shownSquares(grid));
		assertSlots(R.drawable.perk_slow_time, R.drawable.perk_container, R.drawable.perk_container);

		// Aborted, the game keeps the perk held for the next game.
		game.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed abort close the game before a new game starts from the same
		// activity.
		idle(0);
		game = startGame(activity);
		assertSlots(R.drawable.perk_slow_time, R.drawable.perk_container, R.drawable.perk_container);
	}

	@Test
	public void aFourthPerkDropsTheOldestAndTheSlotsAreSavedAtTheEnd() {
		startGameWith(SlideDirection.PERK_CLEAR, SlideDirection.PERK_DOUBLE, SlideDirection.PERK_ONLY_TAP);
		assertSlots(R.drawable.perk_clear_all, R.drawable.perk_double_points, R.drawable.perk_only_tap);

		drag(place(grid, 0, 0, SlideDirection.PERK_NO_BOMB), 0, 60);
		idle(600);
		// The fourth perk pushes PERK_CLEAR out of slot 0, shifts the other two left, and fills
		// the last slot.
		assertSlots(R.drawable.perk_double_points, R.drawable.perk_only_tap, R.drawable.perk_no_bomb);

		// Ending the game saves the slots in their order, and loadUserPerks reads that order back.
		grid.finishGame();
		assertEquals(Arrays.asList(SlideDirection.PERK_DOUBLE, SlideDirection.PERK_ONLY_TAP, SlideDirection.PERK_NO_BOMB),
				UserPreferences.loadUserPerks(app));
	}

	@Test
	public void timedPerksRunTenSecondsAndOnlyOneAtATime() {
		startGameWith(SlideDirection.PERK_DOUBLE, SlideDirection.PERK_ONLY_TAP);
		slot(0).performClick();
		assertNotNull("its slot flashes while the perk runs", slot(0).getAnimation());
		// The perks left move up at once, so a slot taps the perk it shows.
		assertSlots(R.drawable.perk_only_tap, R.drawable.perk_container, R.drawable.perk_container);
		// Under double points a one-point slide shows "+2", and the score goes from 0 to 2.
		assertEquals("+2", slideAndShowScore(0, 0));
		assertEquals(2, score());

		slot(0).performClick();
		// Only tap is tapped while double points runs, and the grid's only-tap flag stays false.
		assertFalse("only tap waits while double points run", (Boolean) ReflectionHelpers.getField(grid, "mUsingOnlyTapPerk"));

		// After PERK_TIMER_SEC seconds double points has ended, so a slide scores "+1". The only
		// tap perk that was waiting still sits in slot 0.
		idle(GameFragment.PERK_TIMER_SEC * 1000);
		assertEquals("+1", slideAndShowScore(0, 1));
		assertSlots(R.drawable.perk_only_tap, R.drawable.perk_container, R.drawable.perk_container);

		// Only tap: every new square is a tap square, one at a time.
		slot(0).performClick();
		grid.setGamePause(false);
		idle(5000);
		stopSquareTimer(grid);
		int shown = 0;
		for (int row = 0; row < SlideGridLayout.GRID_HEIGHT; row++) {
			for (int col = 0; col < SlideGridLayout.GRID_WIDTH; col++) {
				if (image(grid, row, col).getVisibility() == View.VISIBLE) {
					// NONE is the direction of a tap square.
					assertEquals(SlideDirection.NONE, direction(grid, row, col));
					shown++;
				}
			}
		}
		// With the grid unpaused for five seconds, at least three tap squares must have appeared.
		assertTrue(shown >= 3);
		// After another PERK_TIMER_SEC seconds the slot stops flashing and the only-tap flag is
		// cleared.
		idle(GameFragment.PERK_TIMER_SEC * 1000);
		assertNull(slot(0).getAnimation());
		assertFalse((Boolean) ReflectionHelpers.getField(grid, "mUsingOnlyTapPerk"));
	}

	@Test
	public void noBombDefusesTheBombsForPointsAndResetTimerSlowsTheSquaresDown() {
		startGameWith(SlideDirection.PERK_NO_BOMB, SlideDirection.PERK_RESET_TIMER);
		place(grid, 4, 0, SlideDirection.BOMB);
		// The first bomb is left for ten seconds, and whatever it did to the score is taken as the
		// base.
		idle(10000);
		int firstBomb = score();
		place(grid, 2, 2, SlideDirection.BOMB);
		// The second bomb's fuse value is read before defusing. The check expects ten points per
		// fuse unit, so a fuse of 5 adds 50.
		int fuse = ReflectionHelpers.getField(square(grid, 2, 2), "mBombTimerVal");
		slot(0).performClick();
		idle(1000);
		assertEquals("only the bomb on the board scores", firstBomb + fuse * 10, score());
		assertTrue(image(grid, 2, 2).getVisibility() != View.VISIBLE);

		// The square timer and the count of added squares are set to late-game values. Reset timer
		// must bring both back to their start values.
		ReflectionHelpers.setField(grid, "mSquareTimerValue", SlideGridLayout.SQUARE_MIN_TIME_THR);
		ReflectionHelpers.setField(grid, "mTotalSquareAdded", 60);
		slot(0).performClick();
		assertEquals(SlideGridLayout.SQUARE_START_TIME_VAL, (long) ReflectionHelpers.getField(grid, "mSquareTimerValue"));
		assertEquals(0, (int) ReflectionHelpers.getField(grid, "mTotalSquareAdded"));
		// Both held perks are now used, so every slot is empty.
		assertSlots(R.drawable.perk_container, R.drawable.perk_container, R.drawable.perk_container);

		// No new bombs come.
		grid.setGamePause(false);
		// For up to 30 seconds, or until the game ends, the board is checked once a second for a
		// visible bomb.
		for (int seconds = 0; seconds < 30 && !(Boolean) ReflectionHelpers.getField(grid, "mGameIsFinished"); seconds++) {
			idle(1000);
			for (int row = 0; row < SlideGridLayout.GRID_HEIGHT; row++) {
				for (int col = 0; col < SlideGridLayout.GRID_WIDTH; col++) {
					assertTrue(direction(grid, row, col) != SlideDirection.BOMB || image(grid, row, col).getVisibility() != View.VISIBLE);
				}
			}
		}
	}
}
