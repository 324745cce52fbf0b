/*
 * Checks the end screen against a stored high score of 120. A score of 150 is shown digit by
 * digit, becomes the high score and flashes. A score of 90 leaves 150 in place with no animation.
 * The New Game, Home and Back inputs lead to the game or the menu.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

public class EndGameFragmentTest extends SlideItTestCase {

	@Test
	public void theEndScreenShowsTheScoreStoresABetterHighScoreAndLeadsOn() {
		UserPreferences.saveUserHighScore(app, 120);
		MainActivity activity = startMain();

		activity.startEndGame(150);
		// idle(3000) gives the score display time to settle before its digits are read as 1, 5 and
		// 0.
		idle(3000);
		SpinScoreLayout score = (SpinScoreLayout) activity.findViewById(R.id.endGameSpinScoreLayout);
		TextView highScore = (TextView) activity.findViewById(R.id.endGameHighScoreTextView);
		assertEquals(150, score.getValue());
		assertEquals("1", ((TextView) activity.findViewById(R.id.digitScoreTextView_100)).getText().toString());
		assertEquals("5", ((TextView) activity.findViewById(R.id.digitScoreTextView_10)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.digitScoreTextView_1)).getText().toString());
		assertEquals("150", highScore.getText().toString());
		assertEquals(150, UserPreferences.getUserHighScore(app));
		assertNotNull("a new high score flashes", highScore.getAnimation());

		click(activity, R.id.endGameNewGameButton);
		assertTrue(shown(activity) instanceof GameFragment);

		// 90 is below the stored 150, so the high score keeps its value and gets no flash.
		activity.startEndGame(90);
		idle(0);
		// The view is found again because startEndGame put a new fragment in place.
		highScore = (TextView) activity.findViewById(R.id.endGameHighScoreTextView);
		assertEquals("150", highScore.getText().toString());
		assertEquals(150, UserPreferences.getUserHighScore(app));
		assertNull(highScore.getAnimation());
		click(activity, R.id.endGameHomeButton);
		assertTrue(shown(activity) instanceof MenuFragment);

		activity.startEndGame(10);
		idle(0);
		shown(activity).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		assertTrue(shown(activity) instanceof MenuFragment);
	}
}
