/*
 * Checks the help pages. A new game from the menu starts GameHelpSlideActivity while help is due,
 * and the test builds that activity from the same intent. The button walks the five pages,
 * checking the current item, the button label, the dots, each page's text and its example motion,
 * until the last press finishes the activity. The show-help box then writes UserPreferences, and
 * the game's help icon still opens the help.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameHelpSlideActivityTest extends SlideItTestCase {

	/**
	 * Both arrays are indexed by page; PAGE_EXAMPLES is read only for pages other than
	 * GAME_HELP_PERKS and GAME_HELP_DONT.
	 */
	private static final int[] PAGE_TEXTS = { R.id.gameHelperTextView1, R.id.gameHelperTextView2,
			R.id.gameHelperTextView3, R.id.gameHelperTextView4, R.id.gameHelperTextView5 };
	private static final int[] PAGE_EXAMPLES = { R.id.gameHelperSlideImageView1, R.id.gameHelperSlideImageView2,
			R.id.gameHelperSlideImageView31, R.id.gameHelperSlideImageView4 };

	@Test
	public void theHelpOpensBeforeAFirstGameShowsItsPagesAndKeepsTheShowHelpChoice() {
		MainActivity main = startMain();
		click(main, R.id.menuNewGameButton);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(GameHelpSlideActivity.class.getName(), help.getComponent().getClassName());

		GameHelpSlideActivity activity = Robolectric.buildActivity(GameHelpSlideActivity.class, help).setup().get();
		idle(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.gameHelpPager);
		Button go = (Button) activity.findViewById(R.id.gameHelperButton);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.gameHelperDotsLayout);
		CheckBox showHelp = (CheckBox) activity.findViewById(R.id.gameHelperCheckBox);
		assertEquals(5, dots.getChildCount());
		// The box starts checked because help is still set to show before a first game.
		assertTrue(showHelp.isChecked());

		for (int page = 0; page < 5; page++) {
			assertEquals(page, pager.getCurrentItem());
			// The button reads Next on the first four pages and Ok on the last; only the current
			// page's dot is white, the rest gray.
			assertEquals(page < 4 ? "Next" : "Ok", go.getText().toString());
			for (int dot = 0; dot < 5; dot++) {
				assertEquals(dot == page ? Color.WHITE : Color.GRAY, ((TextView) dots.getChildAt(dot)).getCurrentTextColor());
			}
			TextView text = (TextView) pager.findViewById(PAGE_TEXTS[page]);
			assertTrue(text.getText().length() > 0);
			idle(100);
			if (page == GameHelpSlidePageFragment.GAME_HELP_PERKS) {
				// The perks take turns.
				TextView perk = (TextView) pager.findViewById(R.id.gameHelperSlideTextView5);
				String first = perk.getText().toString();
				// Within 4500 ms the perk text must change to the next perk.
				idle(4500);
				assertTrue(!first.equals(perk.getText().toString()));
			} else if (page != GameHelpSlidePageFragment.GAME_HELP_DONT) {
				// (The shake of page 4 plays once, as the page is made next to page 3.)
				assertNotNull("page " + page + " moves its example", pager.findViewById(PAGE_EXAMPLES[page]).getAnimation());
			}
			go.performClick();
			// The 1000 ms wait lets the pager move before the next round reads it.
			idle(1000);
		}
		// The fifth press, on Ok, finishes the activity.
		assertTrue(activity.isFinishing());

		// Unchecked, the next game starts without the help.
		showHelp.setChecked(false);
		// The preference is written as soon as the box changes, with the help activity still open.
		assertFalse(UserPreferences.shouldDisplayHelp(app));
		main.startNewGame();
		idle(0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// The game's help icon opens it all the same, and Back closes it from any page.
		click(main, R.id.gameHelpImageView);
		help = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(GameHelpSlideActivity.class, help).setup().get();
		// The box reflects the stored preference, which is now off.
		assertFalse(((CheckBox) activity.findViewById(R.id.gameHelperCheckBox)).isChecked());
		((Button) activity.findViewById(R.id.gameHelperButton)).performClick();
		idle(1000);
		// Back on the second page finishes the activity as well.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
