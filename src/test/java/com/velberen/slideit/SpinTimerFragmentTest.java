/*
 * This test checks the screen that counts down to the next allowed wheel spin. The last spin is
 * written straight into the preferences file, 5 seconds short of a day ago. The countdown
 * therefore shows a few seconds and then opens the wheel by itself. Back and the home button both
 * return to the menu.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

public class SpinTimerFragmentTest extends SlideItTestCase {

	@Test
	public void theSpinTimerCountsDownToTheNextSpinThenOpensTheWheel() {
		// The last spin was 5 s short of a day ago.
		long lastSpin = System.currentTimeMillis() - 24 * 3600 * 1000L + 5000;
		app.getSharedPreferences(UserPreferences.SP_FILE, Context.MODE_PRIVATE).edit()
				.putLong(UserPreferences.SP_KEY_LAST_SPIN, lastSpin).commit();
		MainActivity activity = startMain();
		click(activity, R.id.menuWheelButton);
		assertTrue(shown(activity) instanceof SpinTimerFragment);
		shown(activity).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		assertTrue(shown(activity) instanceof MenuFragment);

		// Waiting 1.5 s of the roughly 5 s left leaves 1 to 4 seconds on the display. The exact
		// value depends on how much real time the test has already taken.
		click(activity, R.id.menuWheelButton);
		idle(1500);
		String shownTime = ((TextView) activity.findViewById(R.id.spinTimerValueTextView)).getText().toString();
		assertTrue(shownTime, shownTime.matches("00:00:0[1-4]"));
		idle(5000);
		assertTrue(shown(activity) instanceof WheelFragment);

		// A day away, it shows the hours left; Home goes to the menu.
		UserPreferences.setSpinToday(app);
		activity.startWheel(false);
		idle(1500);
		shownTime = ((TextView) activity.findViewById(R.id.spinTimerValueTextView)).getText().toString();
		// A spin marked just now leaves almost a full day, so the display shows 23:59:5x.
		assertTrue(shownTime, shownTime.matches("23:59:5[0-9]"));
		click(activity, R.id.spinTimerHomeButton);
		assertTrue(shown(activity) instanceof MenuFragment);
	}
}
