/*
 * Follows one player through Google Play Games. While signed out, play sends nothing and a menu
 * entry starts the sign-in. Once signed in, the About label switches the connection off and on,
 * and the menu entries open the achievements and leaderboards screens. Chains, a perk use, the end
 * of the game and a wheel spin then unlock achievements, add steps and submit the score. The
 * results are read from the unlocked, steps and scores records on Games.Achievements and
 * Games.Leaderboards.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.velberen.slideit.SlideSquare.SlideDirection;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedList;

public class GooglePlayGamesTest extends SlideItTestCase {

	@Test
	public void signedInPlayEarnsAchievementsAndLeaderboardScores() {
		// The stored high score of 2 and the stored PERK_RESET_TIMER perk set up the end: the
		// final score beats 2, and the perk slot has something to use.
		UserPreferences.saveUserHighScore(app, 2);
		UserPreferences.saveUserPerks(app, new LinkedList<SlideDirection>(Arrays.asList(SlideDirection.PERK_RESET_TIMER)));
		MainActivity activity = startMain();

		// Signed out, the menu's entries start the sign-in and nothing is sent.
		assertNull(activity.getMyApiClient());
		SlideGridLayout grid = grid(startGame(activity));
		stopSquareTimer(grid);
		drag(place(grid, 0, 0, SlideDirection.DOWN), 0, 60);
		idle(400);
		assertTrue(Games.Achievements.unlocked.isEmpty());
		activity.startMenu();
		idle(0);
		click(activity, R.id.menuLeaderboardsButton);
		// While signed out, the leaderboards entry only called connect(), and the client is
		// connected right after the click.
		assertTrue(activity.isGoogleConnected());

		click(activity, R.id.menuAboutButton);
		TextView connect = (TextView) activity.findViewById(R.id.aboutGoogleConnectTextView);
		assertEquals(app.getString(R.string.disconnect), connect.getText().toString());
		connect.performClick();
		assertEquals(app.getString(R.string.connect), connect.getText().toString());
		connect.performClick();
		assertEquals(app.getString(R.string.disconnect), connect.getText().toString());
		assertEquals(Plus.STAND_IN_PLAYER_NAME, ReflectionHelpers.getStaticField(UserPreferences.class, "googleName"));

		click(activity, R.id.aboutHomeButton);
		click(activity, R.id.menuAchievementsButton);
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivity().getAction());
		click(activity, R.id.menuLeaderboardsButton);
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());

		// A chain of two, then four.
		grid = grid(startGame(activity));
		stopSquareTimer(grid);
		// (0,0) DOWN pushes (1,0) RIGHT, a chain of two. That unlocks the first-slide and
		// dual-chain achievements and gives two steps to each slide-count achievement.
		place(grid, 1, 0, SlideDirection.RIGHT);
		drag(place(grid, 0, 0, SlideDirection.DOWN), 0, 60);
		idle(1500);
		assertTrue(Games.Achievements.unlocked.containsAll(Arrays.asList(
				app.getString(R.string.achievement_lets_slide), app.getString(R.string.achievement_dual_chain))));
		assertEquals(2, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_slider_rookie)));
		assertEquals(2, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_slider_maniac)));
		place(grid, 2, 3, SlideDirection.UP);
		place(grid, 3, 3, SlideDirection.UP);
		place(grid, 3, 2, SlideDirection.RIGHT);
		// (2,2) DOWN pushes (3,2) RIGHT, then (3,3) UP, then (2,3) UP, which points at the empty
		// (1,3). Four squares slide, enough for quad chain but not octa chain.
		drag(place(grid, 2, 2, SlideDirection.DOWN), 0, 60);
		idle(2500);
		assertTrue(Games.Achievements.unlocked.contains(app.getString(R.string.achievement_quad_chain)));
		assertTrue(!Games.Achievements.unlocked.contains(app.getString(R.string.achievement_octa_chain)));

		// A perk used, and a score above the stored high score.
		activity.findViewById(R.id.gamePerk1ImageView).performClick();
		assertTrue(Games.Achievements.unlocked.contains(app.getString(R.string.achievement_powered_up)));
		assertEquals(1, (int) Games.Achievements.steps.get(app.getString(R.string.achievement_power_master)));
		grid.finishGame();
		// The submitted score is 1 + 2 from the first chain plus 1 + 2 + 4 + 8 from the second,
		// 18, which is above the stored 2.
		assertEquals(1L + 2 + 1 + 2 + 4 + 8, (long) Games.Leaderboards.scores.get(app.getString(R.string.leaderboard_high_score)));

		// startWheel(false) shows the wheel because no spin has been recorded today.
		activity.startWheel(false);
		idle(0);
		activity.findViewById(R.id.wheelSpinButtonImageView).performClick();
		assertTrue(Games.Achievements.unlocked.contains(app.getString(R.string.achievement_wheel_spinner)));
	}
}
