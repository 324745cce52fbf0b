/*
 * Shows a swipeable help tutorial of NUM_PAGES pages, with a row of dots marking the current page
 * and a button that steps forward or closes. onCreate connects the pager to its adapter, builds
 * one dot per page, applies the fonts and sets the checkbox from the stored preference, then
 * setListeners attaches the checkbox and button handlers. The page-change listener reads mGoButton
 * and mDotsText, which are assigned later in onCreate, so they are in place before a page can be
 * selected. Toggling the checkbox writes the preference at once, and both the back key and the
 * button on the last page finish the activity.
 */
package com.velberen.slideit;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @class GameHelpSlideActivity
 *
 * This creates a slide with the pages that teaches users how to play the game
 *
 */

public class GameHelpSlideActivity extends FragmentActivity
{

	/*	CONSTANTS	*/

	public static final String DISPLAY_HELP_KEY = "help";
	/**
	 * Sets the adapter's page count, the number of dots and the last-page test, so pages run from
	 * index 0 to 4.
	 */
	private static final int NUM_PAGES = 5;	// Pages number


	/*	VARS	*/

	private Button mGoButton;

    private ViewPager mPager;

    private ScreenSlidePagerAdapter mPagerAdapter;

    private CheckBox mShowHelpCheckBox;

    private TextView mTitleTextView;

    private LinearLayout mDotsLayout;

    private LocaleTypeFaceManager mLocaleTypeFace;

    private TextView[] mDotsText;


    /*
     * @method		onCreate
     *
     * Used to initialize the variables
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_help_slide);

		mPager = (ViewPager) findViewById(R.id.gameHelpPager);	// Pager object
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());	// Adapter object
		mPager.setAdapter(mPagerAdapter);	// To contain stuff
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()	// Page change listener for updating bounding elements
		{
			@Override
			public void onPageSelected(int position)
			{
				// With five pages, positions 0 to 3 show "next" and position 4 shows "ok".
				if (position < NUM_PAGES-1)	// Is not last page
				{
					mGoButton.setText(getString(R.string.next));
				}
				else
				{
					mGoButton.setText(getString(R.string.ok));
				}

				// All dots are greyed first, so only the selected page's dot ends up white.
				for (int i = 0; i < NUM_PAGES; ++i)
				{
					mDotsText[i].setTextColor(Color.GRAY);
				}

				// The adapter reports NUM_PAGES pages, so position always falls inside mDotsText.
				mDotsText[position].setTextColor(Color.WHITE);
			}
		});

		mDotsLayout = (LinearLayout) findViewById(R.id.gameHelperDotsLayout);	// The dots at the bottom
		mDotsText = new TextView[NUM_PAGES];	// One for each page
		mLocaleTypeFace = new LocaleTypeFaceManager(this);
		Typeface tf = mLocaleTypeFace.getTypefaceBold(this);	// Font

		for (int i = 0; i < NUM_PAGES; ++i)
		{
			mDotsText[i] = new TextView(this);
			mDotsText[i].setText(".");
			mDotsText[i].setTextSize(36);
			mDotsText[i].setTypeface(null, Typeface.BOLD);
			mDotsText[i].setTextColor(Color.GRAY);
			mDotsText[i].setTypeface(tf);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(10, 0, 0, 0);
			mDotsText[i].setLayoutParams(llp);
			mDotsLayout.addView(mDotsText[i]);
		}

		// The first page's dot is lit here, because the page-change listener is not called for the
		// page the pager opens on.
		mDotsText[0].setTextColor(Color.WHITE);

		mGoButton = (Button) findViewById(R.id.gameHelperButton);
		mGoButton.setTypeface(tf);
		mShowHelpCheckBox = (CheckBox) findViewById(R.id.gameHelperCheckBox);
		Typeface tf2 = mLocaleTypeFace.getTypefaceNormal(this);
		mShowHelpCheckBox.setTypeface(tf2);

		mTitleTextView = (TextView) findViewById(R.id.gameHelperTitleTextView);
		mTitleTextView.setTypeface(tf);

		// This runs before setListeners, so checking the box here does not write the preference
		// back.
		if (UserPreferences.shouldDisplayHelp(this))	// If help tip must be displayed
		{
			mShowHelpCheckBox.setChecked(true);
		}

		setListeners();
    }


	/*
	 * @method		setListeners
	 *
	 * Sets the listeners for the activity
	 */
    private void setListeners()
    {
    	mShowHelpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    		{
    			changeShowHelpValue(isChecked);
    		}
    	});

    	mGoButton.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View view)
    		{
    			boolean lastPage;

				// The last page is found from the adapter count, so with five pages item 4 closes
				// the help and item 2 moves to item 3.
				lastPage = (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1);

				SoundManager.playClickSound();
	    		if (!lastPage)
	    		{
		            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	    		}
	    		else
	    		{
	    			closeHelpDialog();
	    		}
    		}
    	});
    }


	/*
	 * @method		changeShowHelpValue
	 *
	 * @param		boolean isChecked
	 *
	 * Determines when the Help Tip has to be shown or not
	 */
    private void changeShowHelpValue(boolean isChecked)
    {
    	// Each toggle is saved right away, with no confirm step, so the choice holds even when the
    	// user leaves with the back key.
    	UserPreferences.setDisplayHelp(this, isChecked);
    }


    @Override
    public void onBackPressed()
    {
        // Back closes the whole tutorial rather than returning to the previous page.
        closeHelpDialog();
    }


	/*
	 * @method		closeHelpDialog
	 *
	 * Simply closes current activity
	 */
    private void closeHelpDialog()
    {
    	finish();
    }


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
        	// Each page fragment is built only from its position, so pages hold no state passed in
        	// from this activity.
        	return GameHelpSlidePageFragment.create(position);
        }

        @Override
        public int getCount()
        {
            return NUM_PAGES;
        }
    }
}
