package com.velberen.slideit;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velberen.slideit.SlideSquare.SlideDirection;

import java.util.LinkedList;

/**
 * @class GameFragment
 *
 * This object represents the single game that the user can play
 *
 */

public class GameFragment extends Fragment
{

	/*	CONSTANTS	*/

	public static final int PERKS_COUNT = 3;	// The number of perks showed in screen
	public static final long PERK_TIMER_SEC = 10;	//  Seconds of timed perks (double & only tap)
	public static final long END_GAME_DIALOG_DELAY = 2500;	//	Milliseconds to show last pieces of board before the end



	/*	VARS	*/

	private int mCurrentScore;

	private int mTotalSlides;

	private MainActivity mActivity;

	private AchievManager mAchievManager;

	private SpinScoreLayout mSpinScore;

	private ImageView mSoundImageView;

	private ImageView mHelpImageView;

	private boolean mGameGoingToEnd;

	private SlideGridLayout mSlideGrid;

	private Animation mFlashAnimation;

	private Animation mPopInAnimation;

	private Animation mPopOutAnimation;

	private perkTimer mPerkTimer;

	private ImageView[] mPerksContainerImageViews;

	private LinkedList<SlideDirection> mPerksList;

	private EndGameTimer mEndGameTimer;

	private boolean mMeasured = false;



	/*
	 * @method		onCreateView
	 *
	 * @param		LayoutInflater inflater,
	 * 				ViewGroup container,
	 * 				Bundle savedInstanceState
	 *
	 * @return		View
	 *
	 * Called when the fragment is actually showed up on screen to initliaze views and objects
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_game_layout, container, false);

		mCurrentScore = 0;	// Score is 0
		mTotalSlides = 0;

		mSpinScore = (SpinScoreLayout) v.findViewById(R.id.spinScoreLayout);	// Scores spins in board
		mSpinScore.setValue(0, SpinDigit.SpinDirection.CLOSEST, false);	// Show 0000

		mGameGoingToEnd = false;	// Game going on

		mSlideGrid = (SlideGridLayout) v.findViewById(R.id.slideGridLayout);	// This is the board
		mSlideGrid.setParent(this);

		mActivity = (MainActivity)getActivity();	// Main Activity (local Game class)
		mAchievManager = new AchievManager(mActivity.getMyApiClient(), mActivity);

		mSoundImageView = (ImageView) v.findViewById(R.id.gameSoundImageView);
		mHelpImageView = (ImageView) v.findViewById(R.id.gameHelpImageView);

		mPerkTimer = null;	// No perks on screen fro now
		mFlashAnimation = AnimationUtils.loadAnimation(mActivity, R.animator.flash);	// All the animations
		mPopInAnimation = AnimationUtils.loadAnimation(mActivity, R.animator.perk_in);
		mPopOutAnimation = AnimationUtils.loadAnimation(mActivity, R.animator.perk_out);

		mPerksContainerImageViews = new ImageView[PERKS_COUNT];	// Grey containers to put perks
		mPerksContainerImageViews[0] = (ImageView) v.findViewById(R.id.gamePerk1ImageView);
		mPerksContainerImageViews[1] = (ImageView) v.findViewById(R.id.gamePerk2ImageView);
		mPerksContainerImageViews[2] = (ImageView) v.findViewById(R.id.gamePerk3ImageView);

		if (UserPreferences.isSoundOn(mActivity))	// Sound button image
		{
			mSoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
		}
		else
		{
			mSoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sound_mute));
		}

		if (UserPreferences.shouldDisplayHelp(mActivity))	//	If help must be displayed show it up
		{
			mActivity.startHelpActivity(true);
		}

		// With the interval equal to the duration, this timer does no useful ticks and calls
		// onFinish once, END_GAME_DIALOG_DELAY ms after start.
		mEndGameTimer = new EndGameTimer(END_GAME_DIALOG_DELAY, END_GAME_DIALOG_DELAY);		//	Timer for end game

		// The root view has to be focusable and focused for its key listener to receive the back
		// key.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener()	// This goes when back key is pressed
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent)
			{
				// Only the press is handled. Without this check, the release of the same key would
				// open a second dialog.
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)	//	To keep it from happening twice
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)	//	If it's back button
					{
						if (!mGameGoingToEnd)	//	If the game is actually going on
						{
							mSlideGrid.setGamePause(true);	//	Pause the game
							// The dialog cannot be cancelled, so the grid stays paused until Yes
							// or No is chosen.
							new AlertDialog.Builder(getActivity())	//	Show a dialog to confirm action
								.setMessage(getString(R.string.really_abort_game))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										// Perks still held are saved before leaving, so they carry
										// into the next game.
										UserPreferences.saveUserPerks(mActivity, mPerksList);	//	Save user perks
										disableAllPerks();	//	No more perks and timers
										mActivity.startMenu();	//	Go back to menu
								}})
								.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()	//	Canceling
								{
									public void onClick(DialogInterface dialog, int which)
									{
										mSlideGrid.setGamePause(false);	//	Resume game
									}
								}).show();
						}
						// Back is consumed even while the end-game delay runs, so it does nothing
						// during that time.
						return true;	//	Comsumed back button
					}
					else
					{
                        return false;	//	This is not back button
                    }
                }
                return false;
            }
        });

        ViewTreeObserver vto = v.getViewTreeObserver();	//	Resizing view width (tricky)
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
            	if(!mMeasured)
            	{
	                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSlideGrid.getLayoutParams();
	                // The grid is sized as four fifths of its measured height, so a height of 1000
	                // px gives a width of 800. mMeasured makes this run only on the first layout
	                // pass, because setLayoutParams triggers another layout that would call this
	                // listener again.
	                params.width = mSlideGrid.getMeasuredHeight()*4/5;		//	fix it by resizing based on theoretically expected width
	                mSlideGrid.setLayoutParams(params);
	                mMeasured = true;
	            }

            }

        });

		mPerksList = UserPreferences.loadUserPerks(mActivity);	//	Load perks

		drawPerks(0);	//	Display perks

		setListeners();	//	Set ClickListeners

        return v;
    }


    /*
    	This is responsible to set the ClickListeners to the corresponding actions
    */
    private void setListeners()
    {
    	mSoundImageView.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			SoundManager.playClickSound();

    			if (UserPreferences.isSoundOn(mActivity))	//	If sound is on
				{
					mSoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sound_mute));	// Image is Sound Off
    			}
				else
				{
					mSoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));	// Image is Sound On
    			}

    			SoundManager.toggleSoundIsOn();	//	Toggle the boolean
    		}
    	});

    	mHelpImageView.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			SoundManager.playClickSound();
    			mActivity.startHelpActivity(false);	//	Open help activity (not first time)
    		}
    	});

    	mPerksContainerImageViews[0].setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View view)
			{
				clickedOnPerkContainer(0);	//	If perk has been clicked
			}
		});

    	mPerksContainerImageViews[1].setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View view)
			{
				clickedOnPerkContainer(1);	//	If perk has been clicked
			}
		});

    	mPerksContainerImageViews[2].setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View view)
			{
				clickedOnPerkContainer(2);	//	If perk has been clicked
			}
		});
    }


    /*
    	This deals with what happens when a perk is chosen by the user
    */
    private void clickedOnPerkContainer(int containerNum)
    {
    	// A tap on an empty grey container, whose index is at or past the list size, is ignored.
    	if (containerNum < mPerksList.size())
    	{
    		SlideDirection perk = mPerksList.get(containerNum);

    		switch (perk)
	    	{
	    		case PERK_CLEAR:
	    			mSlideGrid.clearAllBoardPerk();	//	Clear board!
	    			removePerk(containerNum);	//	Remove this perk
	    			mSlideGrid.setAlreadySpawnedPerk(false);	//	Other perks are allowed
	    			SoundManager.playPerkOutSound();
	    			mAchievManager.usedPowerUp(perk);
	    			break;

	    		case PERK_DOUBLE:
	    			// Only one timed perk can run at a time. While mPerkTimer is set, another
	    			// timed perk stays in its slot unused.
	    			if (mPerkTimer == null)
	    			{
	    				mSlideGrid.setDoublePointsPerk(true);	//	Points will be doubled
	    				// Building the timer removes this perk from mPerksList at containerNum and
	    				// redraws the slots, and that slot keeps flashing until the timer ends.
	    				mPerkTimer = new perkTimer(PERK_TIMER_SEC*1000, 1000, SlideDirection.PERK_DOUBLE, containerNum);	//	All perks with duration requires a timer
	    				mPerkTimer.start();
	    				mPerksContainerImageViews[containerNum].startAnimation(mFlashAnimation);	//	Start flash animation
	    				mSlideGrid.setAlreadySpawnedPerk(false);	//	Another perk is ok
	    				SoundManager.playPerkOutSound();
	    				mAchievManager.usedPowerUp(perk);
	    			}
	    			break;

	    		case PERK_ONLY_TAP:
	    			if (mPerkTimer == null)
	    			{
	    				mSlideGrid.setOnlyTapPerk(true);	//	No chains will work
	    				mPerkTimer = new perkTimer(PERK_TIMER_SEC*1000, 1000, SlideDirection.PERK_ONLY_TAP, containerNum);	//	All perks with duration requires a timer
	    				mPerkTimer.start();
	    				mPerksContainerImageViews[containerNum].startAnimation(mFlashAnimation);	//	Start flash animation
	    				mSlideGrid.setAlreadySpawnedPerk(false);	//	Another perk is ok
	    				SoundManager.playPerkOutSound();
	    				mAchievManager.usedPowerUp(perk);
	    			}
	    			break;

	    		case PERK_NO_BOMB:
	    			mSlideGrid.noBombPerk();	//	no new bombs from now
	    			removePerk(containerNum);	//	Remove this perk
	    			mSlideGrid.setAlreadySpawnedPerk(false);	//	Other perks are allowed
	    			SoundManager.playPerkOutSound();
	    			mAchievManager.usedPowerUp(perk);
	    			break;

	    		case PERK_RESET_TIMER:
	    			mSlideGrid.resetTimerPerk();	//	Reset time
	    			removePerk(containerNum);
	    			mSlideGrid.setAlreadySpawnedPerk(false);	//	Other perks are allowed
	    			SoundManager.playPerkOutSound();
	    			mAchievManager.usedPowerUp(perk);
	    			break;

	    		default:
	    			break;
	    	}
    	}
	}


    /*
		Inner class timer for end of the game
	*/
	private class EndGameTimer extends CountDownTimer
	{
		public EndGameTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{

		}

		@Override
		public void onFinish()
		{
			mActivity.startEndGame(mCurrentScore);
		}
	}


    /*
		Inner class timer for perks with timer
	*/
    private class perkTimer extends CountDownTimer
    {

		private SlideDirection mPerkType;
    	private int mPerkNum;

    	public perkTimer(long millisInFuture, long countDownInterval, SlideDirection perk, int perkNum)
    	{
    		super(millisInFuture, countDownInterval);
    		mPerkType = perk;
    		mPerkNum = perkNum;
    		// Removing the perk here shifts later perks down one index, so their images are
    		// redrawn from there at once and each slot taps the perk it shows.
    		mPerksList.remove(mPerkNum);
    		drawPerks(mPerkNum);
    	}

    	@Override
    	public void onTick(long millisUntilFinished)
    	{

    	}

    	@Override
    	public void onFinish()
		{
			// While the game is paused the countdown starts over, so the perk does not expire unused.
			if (mSlideGrid.isGamePaused())
			{
				start();
			}
			else
			{
				stopTempPerk(mPerkType, mPerkNum);
			}
		}
    }


	/*
		Called from perkTimer's onFinish to end a timed perk
	*/
    public void stopTempPerk(SlideDirection perk, int perkNum)
    {
    	// The timer is nulled so that another timed perk can be started after this one ends.
    	mPerkTimer.cancel();
    	mPerkTimer = null;
    	mPerksContainerImageViews[perkNum].clearAnimation();	//	Clear the animation

    	switch (perk)
    	{
    		case PERK_DOUBLE:
    			mSlideGrid.setDoublePointsPerk(false);	//	So point will be reset to normal
    			break;

    		case PERK_ONLY_TAP:
    			mSlideGrid.setOnlyTapPerk(false);	//	So chain will be allowed
    			break;

    		default:
    			break;
    	}

    	mPerksContainerImageViews[perkNum].startAnimation(mPopOutAnimation);	//	Perk pops out
    	// Redraws from perkNum onward, so the slot shows the perk it holds now.
    	drawPerks(perkNum);	// Redraw perks from there on
    }


	/*
		This just nullifies the perks
	*/
    private void disableAllPerks()
    {
    	// The end-game timer is left alone. Only the perk timer and the perk tap handlers are
    	// stopped.
    	if (mPerkTimer != null)
    	{
    		mPerkTimer.cancel();
    		mPerkTimer = null;
    	}
		for (int i = 0; i < GameFragment.PERKS_COUNT; i++)
    	{
    		mPerksContainerImageViews[i].setOnClickListener(null);
    	}
    }


	/*
		Update the score when a slide has been done
	*/
    public void updateScore(int score)
    {
    	mCurrentScore += score;
		mSpinScore.setValue(mCurrentScore, SpinDigit.SpinDirection.CLOSEST, true);	//	Increment score

		// Counts calls to this method. The total is sent with the game session at the end.
		++mTotalSlides;	//	Increment total slides
    }


	/*
		When a new slide has been done call this to update the AchievManager
	*/
    public void updateSlide(int length)
    {
		mAchievManager.slidedBrick(length);	//	Achievement has been made
    }


	/*
		End has come!
	*/
    public void endGame()
    {
    	mGameGoingToEnd = true;
    	// Perks are disabled before the end-game timer starts, so none can be used during the
    	// closing delay.
    	disableAllPerks();	//	No perks, bro
    	UserPreferences.saveUserPerks(mActivity, mPerksList);	//	See to it those perks aren't lost
    	mEndGameTimer.start();	//	Starts timer

    	int maxScore = UserPreferences.getUserHighScore(mActivity);
		// The leaderboard is only updated when the stored high score is beaten. The saved session
		// always gets the higher of the two values.
		if (mCurrentScore > maxScore)
		{
			mActivity.updateLeaderBoard(mCurrentScore);	//	New High Score
			maxScore = mCurrentScore;
		}

		UserPreferences.saveGameSessionToParse(mCurrentScore, maxScore, mSlideGrid.getMaxChainCount(), mTotalSlides);
	}


	/*
		It's pause time game will be too
	*/
	@Override
	public void onPause()
	{
		mSlideGrid.setGamePause(true);
		// If the end timer fired while paused, it would leave the game from the background.
		// onResume ends the game at once instead.
		if (mGameGoingToEnd)	//	Timer's gotta be cancel in case it flags an end during pause
		{
			mEndGameTimer.cancel();
		}
		super.onPause();
	}


	/*
		Pause's over time to countinue
	*/
	@Override
	public void onResume()
	{
		mSlideGrid.setGamePause(false);
		super.onResume();
		if (mGameGoingToEnd)
		{
			mActivity.startEndGame(mCurrentScore);
		}
	}


	/*
		Call this to add a perk to be displayed on screen
	*/
	public void addPerk(SlideDirection perkType)
	{
		Log.d("SLIDE", "Added Perk " + perkType);
		Log.d("SLIDE", "Perks are " + mPerksList.toString());
		SoundManager.playPerkInSound();

		if (mPerksList.size() == PERKS_COUNT)	//	If there's no space for a new perk
		{
			// When all containers are full, the oldest perk at index 0 is dropped. Every slot then
			// shifts, so all are redrawn from 0.
			mPerksList.remove();	//	Remove first
			mPerksList.add(perkType);
			drawPerks(0);
		}
		else
		{
			mPerksList.add(perkType);	//	If there's space just add it
			// Only the new last slot needs drawing, because earlier perks did not move.
			drawPerks(mPerksList.size()-1);
		}
	}


	/*
		Call this to remove perk from screen
	*/
	public void removePerk(int containerNum)
	{
		Log.d("SLIDE", " removing perk " + containerNum + " | " + String.valueOf(mPerksList.get(containerNum)));

		// The pop-out animation starts before removal, on the container the perk occupied.
		mPerksContainerImageViews[containerNum].startAnimation(mPopOutAnimation);
		mPerksList.remove(containerNum);
		// Perks after the removed one move down an index, so drawing restarts at containerNum.
		drawPerks(containerNum);
	}


	/*
		This is responsible to draw the perks into the board
	*/
	public void drawPerks(int startingPerk)
	{
		// Once the game is ending, the containers are no longer updated.
		if (!mGameGoingToEnd)
		{
			Log.d("SLIDE", "Drawing perks | starting " + startingPerk + " | listSize " + mPerksList.size());
			for (int i = startingPerk; i < PERKS_COUNT; ++i)
			{
				// Hidden first so the image change is not seen before it becomes visible again.
				mPerksContainerImageViews[i].setVisibility(View.INVISIBLE);

				// Slots past the end of the list show the empty container.
				if (i >= mPerksList.size())
				{
					mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_container));
					mPerksContainerImageViews[i].setVisibility(View.VISIBLE);
				}
				else
				{
					switch (mPerksList.get(i))
					{
						case PERK_CLEAR:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_clear_all));
							break;

						case PERK_DOUBLE:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_double_points));
							break;

						case PERK_ONLY_TAP:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_only_tap));
							break;

						case PERK_NO_BOMB:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_no_bomb));
							break;

						case PERK_RESET_TIMER:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_slow_time));
							break;

						default:
							mPerksContainerImageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.perk_container));
							break;
					}
					mPerksContainerImageViews[i].startAnimation(mPopInAnimation);
					mPerksContainerImageViews[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}


	/*
		@return	number of perks held, PERKS_COUNT if not loaded yet
	*/
	public int getPerkNum()
    {
    	// Before onCreateView loads the list, the perks are reported as full.
    	return (mPerksList == null) ? PERKS_COUNT : mPerksList.size();
    }

}
