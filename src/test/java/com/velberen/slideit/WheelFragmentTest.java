/*
 * This test checks the daily wheel. The spin button pulses, and a spin uses up today's spin. Back
 * is ignored during the five-second spin. The perk of the sector under the stop angle is shown and
 * saved as held, and the screen then returns to the menu. The held perks start full, so the won
 * perk drops the oldest one and appears in the third slot of the next game.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.slideit.SlideSquare.SlideDirection;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedList;

public class WheelFragmentTest extends SlideItTestCase {

	@Test
	public void oneSpinADayWinsThePerkUnderTheStopAngle() {
		// With three perks already held, winning must drop PERK_ONLY_TAP, the first in the list.
		UserPreferences.saveUserPerks(app, new LinkedList<SlideDirection>(
				Arrays.asList(SlideDirection.PERK_ONLY_TAP, SlideDirection.PERK_NO_BOMB, SlideDirection.PERK_RESET_TIMER)));
		MainActivity activity = startMain();
		click(activity, R.id.menuWheelButton);
		WheelFragment wheel = (WheelFragment) shown(activity);

		ImageView spin = (ImageView) activity.findViewById(R.id.wheelSpinButtonImageView);
		// A one-element array lets the anonymous listener count the pulses.
		final int[] pulses = { 0 };
		((Animation) ReflectionHelpers.getField(wheel, "mNoticeAnimation")).setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				pulses[0]++;
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		idle(6500);
		// In 6.5 seconds the notice animation starts twice, once at about 3 s and once at about 6
		// s.
		assertEquals("the spin button pulses every 3 s", 2, pulses[0]);

		spin.performClick();
		assertFalse(UserPreferences.canSpinToday(app));
		// Back, 1 s into the 5 s spin, does nothing.
		final View root = wheel.getView();
		// The back key is posted to the main looper, so it fires during the next idle, one second
		// into the spin.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		}, 1000);
		idle(5500);
		assertTrue(shown(activity) == wheel);
		float stopAngle = ReflectionHelpers.getField(wheel, "mRotationFinalDegree");
		SlideDirection[] sectors = ReflectionHelpers.getField(wheel, "mWheelPerks");
		// Each sector spans 45 degrees, counted from 0; a stop angle of 100 degrees picks index 2.
		SlideDirection won = sectors[(int) (stopAngle / 45)];
		String[] texts = { app.getString(R.string.perk_clear), app.getString(R.string.perk_double_points),
				app.getString(R.string.perk_no_bomb), app.getString(R.string.perk_only_tap), app.getString(R.string.perk_slow_timer) };
		int[] images = { R.drawable.perk_clear_all, R.drawable.perk_double_points, R.drawable.perk_no_bomb,
				R.drawable.perk_only_tap, R.drawable.perk_slow_time };
		// The texts and images arrays follow this list's order, so one index picks both for the
		// won perk.
		int shownPerk = Arrays.asList(SlideDirection.PERK_CLEAR, SlideDirection.PERK_DOUBLE, SlideDirection.PERK_NO_BOMB,
				SlideDirection.PERK_ONLY_TAP, SlideDirection.PERK_RESET_TIMER).indexOf(won);
		ImageView perkImage = (ImageView) activity.findViewById(R.id.wheelPerkImageView);
		assertEquals(View.VISIBLE, perkImage.getVisibility());
		assertEquals(images[shownPerk], shadowOf(perkImage.getDrawable()).getCreatedFromResId());
		assertEquals(texts[shownPerk], ((TextView) activity.findViewById(R.id.wheelPerkTextView)).getText().toString());
		assertEquals(Arrays.asList(SlideDirection.PERK_NO_BOMB, SlideDirection.PERK_RESET_TIMER, won),
				UserPreferences.loadUserPerks(app));

		// Six seconds later the wheel returns to the menu by itself.
		idle(6000);
		assertTrue(shown(activity) instanceof MenuFragment);

		// The perk won is in the slots of the next game.
		GameFragment game = startGame(activity);
		// The third slot holds the newest held perk, which is the one just won.
		ImageView lastSlot = (ImageView) game.getView().findViewById(R.id.gamePerk3ImageView);
		assertEquals(images[shownPerk], shadowOf(lastSlot.getDrawable()).getCreatedFromResId());
	}
}
