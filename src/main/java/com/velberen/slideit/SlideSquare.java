/*
 * Runs one cell of the sliding game grid: it shows a square with an arrow, bomb or perk, moves it
 * under the finger, judges each drag against the square's direction, and plays the pop-in, slide,
 * score and explode animations. showSquare sets the direction, initSquareSlide picks the artwork
 * and loads a new slide animation, and setupListeners then attaches the touch handler and the
 * animation callbacks, so those two calls must stay in that order. Drags pass through
 * checkSquareLocation, which either slides the square or ends the game through SlideGridLayout. A
 * finished slide leads to showScore, and the score animation's start reports the result to the
 * grid. Bombs run a BombTimer fuse and slide themselves away when it ends, and the flags
 * mIsVisible, mDonePopInAnimation and mDuringScore decide whether a chain may slide the square.
 */
package com.velberen.slideit;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class SlideSquare {
    /**
     * Ordinal order matters: the pop-in end passes ordinal times 0.1f to SoundManager, so RIGHT
     * (ordinal 3) gives 0.3f, and reordering the constants changes that value.
     */
    public enum SlideDirection {UP, DOWN, LEFT, RIGHT, BOMB, NONE, PERK_CLEAR, PERK_DOUBLE, PERK_ONLY_TAP, PERK_NO_BOMB, PERK_RESET_TIMER};

    /**
     * A drag along the square's direction must go strictly past this many pixels to slide it: 56
     * pixels down on a DOWN square slides, 55 does not.
     */
    private final int PIXEL_ANIMAATE_THR = 55;
    /**
     * A cross-axis drag of at least this many pixels, or a backward drag strictly beyond it, ends
     * the game. ACTION_MOVE also caps positive cross-axis margins at this value, which still meets
     * the >= test.
     */
    private final int PIXEL_WRONG_THR = 35;
	/**
	 * The fuse is nextInt(7) + 3 seconds, so it ranges from 3 to 9.
	 */
	private final int BOMB_TIMER_MAX_SEC = 7;
    /**
     * Points paid when the slide finishes. The value is 1 after initSquareSlide, the chain score
     * from slideMeFromChain, or the fuse length times 10 for a bomb that runs out or is disabled.
     */
    private int mSquareScore;
	/**
	 * The fuse length in seconds, kept so the bomb payout can be worked out later.
	 */
	private int mBombTimerVal;
    private ImageView mSquareImageView;
    private Animation slideAnimation;
    private Animation popInAnimation;
    private Animation scoreAnimation;
    private Animation bombExplodeAnimation;
    private Context mContext;
    /**
     * True from showSquare until the score animation starts or a perk's slide ends; slideSquare
     * and clearSquare do nothing while it is false.
     */
    private boolean mIsVisible;
    /**
     * Set by colorMeRed. When a slide or score animation ends on a red square, the square returns
     * to its rest position and stays visible instead of vanishing, unless a bomb has exploded.
     */
    private boolean mImRed;
    private boolean mIamAPerk;
    /**
     * True while the score animation runs, which makes slideMeFromChain refuse the square.
     */
    private boolean mDuringScore;
    /**
     * False from the start to the end of the pop-in, which also makes slideMeFromChain refuse the
     * square.
     */
    private boolean mDonePopInAnimation;
    private TextView mScoreTextView;
    private int mRowNum;
    private int mColNum;
    private SlideDirection mDirection;
    private boolean mDoublePoints;
    
    private SlideGridLayout mRootLayout;
    private BombTimer mBombTimer;

    /**
     * The distance between the finger's raw position and the square's margin at ACTION_DOWN. For
     * example, a touch down at raw X 300 with margin 0 stores 300, and a later move to 340 sets
     * the left margin to 40.
     */
    int delta_x = 0;
    int delta_y = 0;
    
	/**
	 * The square starts hidden with its score text gone, and its direction is DOWN until
	 * showSquare supplies the real one.
	 */
	public SlideSquare(Context context, View iv, View tv, SlideGridLayout rootLayout, int rowNum, int colNum) {
		mContext = context;
		mSquareImageView = (ImageView)iv;
		mSquareImageView.setBackgroundResource(R.drawable.brick_green);
		mScoreTextView = (TextView)tv;
		mRowNum = rowNum;
		mColNum = colNum;
		mDirection = SlideDirection.DOWN;
		mIsVisible = false;
		mDonePopInAnimation = true;
		mDuringScore = false;
		mImRed = false;
		mIamAPerk = false;
		mRootLayout = rootLayout;
		
		scoreAnimation = AnimationUtils.loadAnimation(mContext, R.animator.score_display);
		popInAnimation = AnimationUtils.loadAnimation(mContext, R.animator.pop_in);
		bombExplodeAnimation = AnimationUtils.loadAnimation(mContext, R.animator.explode);
		
		mSquareImageView.setVisibility(View.INVISIBLE);
		mScoreTextView.setVisibility(View.GONE);
	}
	
    /**
     * Zeroes the margins so an earlier drag offset does not carry over, then picks the image,
     * background and a freshly loaded slide animation for the direction. For BOMB it also starts a
     * new fuse timer.
     */
    private void initSquareSlide() {
    	LinearLayout.LayoutParams layoutParams = 
    			(LinearLayout.LayoutParams)mSquareImageView.getLayoutParams();
    	layoutParams.topMargin = 0;
    	layoutParams.leftMargin = 0;
    	layoutParams.bottomMargin = 0;
    	layoutParams.rightMargin = 0;
    	mSquareImageView.setLayoutParams(layoutParams);
    	mSquareImageView.bringToFront();
    	
    	// Gives each square a random pop-in delay of up to 500 ms, so squares shown together do
    	// not all appear at once.
    	popInAnimation.setStartOffset((long)(Math.random() * 500));

    	mSquareScore = 1;
    	mIamAPerk = false;
    	mSquareImageView.setBackgroundResource(R.drawable.brick_green);
        switch (mDirection) {
        case UP:
        	mSquareImageView.setImageResource(R.drawable.arrow_up);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_up);
            break;
        case DOWN:
        	mSquareImageView.setImageResource(R.drawable.arrow_down);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_down);
            break;
        case LEFT:
        	mSquareImageView.setImageResource(R.drawable.arrow_left);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_left);
            break;
        case RIGHT:
        	mSquareImageView.setImageResource(R.drawable.arrow_right);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_right);
            break;
        case BOMB:
        	mSquareImageView.setImageResource(R.drawable.arrow_bomb);
        	mSquareImageView.setBackgroundResource(R.drawable.brick_gray);
        	// For example, nextInt returning 2 gives a 5-second fuse, which becomes a 5000 ms
        	// timer ticking every 1000 ms.
        	mBombTimerVal = new Random().nextInt(BOMB_TIMER_MAX_SEC) + 3;
        	mBombTimer = new BombTimer(mBombTimerVal * 1000, 1000);
        	mBombTimer.start();
        	slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case NONE:
        	mSquareImageView.setImageResource(R.drawable.arrow_none);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case PERK_CLEAR:
        	// Perks show no arrow; the background drawable carries their icon.
        	mSquareImageView.setImageResource(android.R.color.transparent);
        	mIamAPerk = true;
        	mSquareImageView.setBackgroundResource(R.drawable.perk_clear_all);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case PERK_DOUBLE:
        	mSquareImageView.setImageResource(android.R.color.transparent);
        	mIamAPerk = true;
        	mSquareImageView.setBackgroundResource(R.drawable.perk_double_points);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case PERK_ONLY_TAP:
        	mSquareImageView.setImageResource(android.R.color.transparent);
        	mIamAPerk = true;
        	mSquareImageView.setBackgroundResource(R.drawable.perk_only_tap);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case PERK_NO_BOMB:
        	mSquareImageView.setImageResource(android.R.color.transparent);
        	mIamAPerk = true;
        	mSquareImageView.setBackgroundResource(R.drawable.perk_no_bomb);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        case PERK_RESET_TIMER:
        	mSquareImageView.setImageResource(android.R.color.transparent);
        	mIamAPerk = true;
        	mSquareImageView.setBackgroundResource(R.drawable.perk_slow_time);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_none);
            break;
        default:
	        Log.e("SLIDE", "Should not get here !!! direction is " + mDirection);
        	mSquareImageView.setImageResource(R.drawable.arrow_none);
            slideAnimation = AnimationUtils.loadAnimation(mContext, R.animator.slide_right);
            break;
        
        }
    }
    
    View.OnTouchListener slideListener = new View.OnTouchListener() {
		
    	// Any touch event on a bomb explodes it and ends the game, and any touch on a perk starts
    	// its slide at once. Other squares follow the finger by changing their layout margins.
    	public boolean onTouch(View view, MotionEvent event) {

    		if (mDirection == SlideDirection.BOMB) {
                mSquareImageView.startAnimation(bombExplodeAnimation);
                mRootLayout.finishGame();
    		} else if (mIamAPerk) { 
                mSquareImageView.startAnimation(slideAnimation);
    		} else {
	            final int X = (int) event.getRawX();
	            final int Y = (int) event.getRawY();
	            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
	            // The check runs before the current action is handled, so it judges the margins
	            // set by the previous MOVE. A drag past a threshold therefore acts on the next
	            // event, whether that is another MOVE or the UP.
	            checkSquareLocation(lp, view);
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_DOWN:
	                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)
	                            view.getLayoutParams();
	                    delta_x = X - layout.leftMargin;
	                    delta_y = Y - layout.topMargin;
	                    break;
	                case MotionEvent.ACTION_UP:
	                	// A NONE square is cleared by a tap that is released without crossing the
	                	// wrong threshold; crossing it has just ended the game in checkSquareLocation.
	                	if (mDirection == SlideDirection.NONE && !mRootLayout.isGameFinished()) {
	                		slideSquare();
	                	}
	                    // On release the margins go back to zero, so a drag too short to decide
	                    // anything snaps the square home.
	                    lp.topMargin = 0;
	                    lp.leftMargin = 0;
	                    view.setLayoutParams(lp);
	                    break;
	                case MotionEvent.ACTION_POINTER_DOWN:
	                    break;
	                case MotionEvent.ACTION_POINTER_UP:
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                	LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)view.getLayoutParams();
	                	if (mDirection == SlideDirection.NONE) {
	                        // A NONE square may move on both axes, but positive offsets are capped
	                        // so the drag can at most reach the failure threshold.
	                        lParams.topMargin = Math.min(Y - delta_y, PIXEL_WRONG_THR);
	                        lParams.leftMargin = Math.min(X - delta_x, PIXEL_WRONG_THR);
	                	}
	                	if (mDirection == SlideDirection.DOWN || mDirection == SlideDirection.UP) {
	                        // Only the along-axis margin follows the finger freely; the cross-axis
	                        // margin is capped.
	                        lParams.topMargin = Y - delta_y;
	                        lParams.leftMargin = Math.min(X - delta_x, PIXEL_WRONG_THR);
	                	}
	                	if (mDirection == SlideDirection.LEFT || mDirection == SlideDirection.RIGHT) {
	                        lParams.leftMargin = X - delta_x;
	                        lParams.topMargin = Math.min(Y - delta_y, PIXEL_WRONG_THR);
	                	}
	                    view.setLayoutParams(lParams);
	                    break;
	            }
	            mRootLayout.invalidate();
    		}
            // Returning true consumes the event, so this view keeps receiving the MOVE and UP
            // events of the gesture.
            return true;
        }
    };
    
    /**
     * Success is tested before failure, so a DOWN square with top 60 and left 40 still slides.
     * With top -36 it fails, and with top -35 and left 20 nothing happens yet. Bombs and perks
     * never reach this method from the touch listener.
     */
    private void checkSquareLocation(LinearLayout.LayoutParams lParams, View view) {
    	if ((mDirection == SlideDirection.NONE)
    			&& ((Math.abs(lParams.topMargin) >= PIXEL_WRONG_THR)
    					|| (Math.abs(lParams.leftMargin) >= PIXEL_WRONG_THR))) {
        	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
        	SoundManager.playWorngSound();
        	mRootLayout.finishGame();
    		return;
    	}
    	
    	if (mDirection == SlideDirection.DOWN) {
	    	if (lParams.topMargin > PIXEL_ANIMAATE_THR) { // good enough
	    		// Keeps the along-axis offset and clears the others, so the slide animation starts
	    		// from where the finger left the square.
	    		lParams.setMargins(0, lParams.topMargin, 0, 0);
	    		view.requestLayout();
	    		slideSquare();
	    		return;
	    	} else if ((Math.abs(lParams.leftMargin) >= PIXEL_WRONG_THR) 
	    			|| (lParams.topMargin < -PIXEL_WRONG_THR)) {
	        	// Turns the square red before ending the game, so the wrong square stays marked.
	        	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
	    		SoundManager.playWorngSound();
	    		mRootLayout.finishGame();
	    		return;
	    	}
    	}
    	
    	if (mDirection == SlideDirection.UP) {
	    	if (lParams.topMargin < -PIXEL_ANIMAATE_THR) { // good enough
	    		lParams.setMargins(0, lParams.topMargin, 0, 0);
	    		view.requestLayout();
	    		slideSquare();
	    		return;
	    	} else if ((Math.abs(lParams.leftMargin) >= PIXEL_WRONG_THR) 
	    			|| (lParams.topMargin > PIXEL_WRONG_THR)) {
	        	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
	    		SoundManager.playWorngSound();
	    		mRootLayout.finishGame();
	    		return;
	    	}
    	}
    	
    	if (mDirection == SlideDirection.RIGHT) {
	    	if (lParams.leftMargin > PIXEL_ANIMAATE_THR) { // good enough
	    		lParams.setMargins(lParams.leftMargin, 0, 0, 0);
	    		view.requestLayout();
	    		slideSquare();
	    		return;
	    	} else if ((Math.abs(lParams.topMargin) >= PIXEL_WRONG_THR) 
	    			|| (lParams.leftMargin < -PIXEL_WRONG_THR)) {
	        	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
	    		SoundManager.playWorngSound();
	    		mRootLayout.finishGame();
	    		return;
	    	}
    	}
    	
    	if (mDirection == SlideDirection.LEFT) {
	    	// This last branch has no return, but nothing follows it, so the effect is the same as
	    	// in the other directions.
	    	if (lParams.leftMargin < -PIXEL_ANIMAATE_THR) { // good enough
	    		lParams.setMargins(lParams.leftMargin, 0, 0, 0);
	    		view.requestLayout();
	    		slideSquare();
	    	} else if ((Math.abs(lParams.topMargin) >= PIXEL_WRONG_THR) 
	    			|| (lParams.leftMargin > PIXEL_WRONG_THR)) {
	        	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
	    		SoundManager.playWorngSound();
	    		mRootLayout.finishGame();
	    	}
    	}
    }

    private void setupListeners() {
    	// The pop-in, score and explode animations are reused, so their listeners are just
    	// replaced. The slide animation is new on each showSquare, so it must get its listener
    	// again here.
    	mSquareImageView.setOnTouchListener(slideListener);
    	bombExplodeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
	    		mSquareImageView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Canceling the fuse here keeps the timer from also sliding the bomb away after it
				// has exploded.
				SoundManager.playExplodeSound();
				mRootLayout.setBombExploded();
				mRootLayout.colorGridRed();
				defuseBomb();
			}
    	});
    	
    	popInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only now is the square made visible; it stays hidden through the pop-in's random
				// start delay.
				SoundManager.playPopSound(mDirection.ordinal() * 0.1f, mDirection);
				mDonePopInAnimation = true;
				mScoreTextView.setVisibility(View.GONE);
	    		mSquareImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				mDonePopInAnimation = false;
			}
    	});
    	
    	slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Normal squares go on to show their score. Perks report at once with score 0 and
				// the flag true, because they never play a score animation.
				mSquareImageView.setVisibility(View.GONE);
				if (mImRed) {
					if (!mRootLayout.isBombExploded()) {
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)mSquareImageView.getLayoutParams();
		                lParams.setMargins(0, 0, 0, 0);
		                mSquareImageView.requestLayout();
						mSquareImageView.setVisibility(View.VISIBLE);
					}
				} else {
					if (!mIamAPerk) {
						showScore();
					} else {
						mIsVisible = false;
						mRootLayout.squareSlidedCallback(mRowNum, mColNum, mDirection, 0, true);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
    	});
    	
    	scoreAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mDuringScore = false;
				mScoreTextView.setVisibility(View.GONE);
				if (mImRed) {
					if (!mRootLayout.isBombExploded()) {
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)mSquareImageView.getLayoutParams();
		                lParams.setMargins(0, 0, 0, 0);
		                mSquareImageView.requestLayout();
						mSquareImageView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The value from log2 is truncated to an int and scaled by 0.1; for example, a
				// score of 8 gives 3 and then 0.3f.
				SoundManager.playScoreSound((int)mRootLayout.log2(mSquareScore) * 0.1f, mDirection);
				mIsVisible = false;
				mDuringScore = true;
				// The grid hears about the slide as the score display begins, after mIsVisible has
				// been cleared. It receives mSquareScore without the doubling applied in
				// showScore.
				mRootLayout.squareSlidedCallback(mRowNum, mColNum, mDirection, mSquareScore, false);
			}
    	});    	
    }
    
    /**
     * The square stays invisible until the pop-in ends; initSquareSlide must run before
     * setupListeners, because it replaces slideAnimation.
     */
    public void showSquare(SlideDirection direction) {
    	mIsVisible = true;
    	mDirection = direction;
    	mSquareImageView.setVisibility(View.INVISIBLE);
    	initSquareSlide();
    	setupListeners();
    	mSquareImageView.startAnimation(popInAnimation);
    }
    
    public void slideMeFromChain(int score) {
    	// A square that is hidden, still popping in, or showing its score cannot continue a chain,
    	// so the chain is marked broken and the square is left alone.
    	if (!mIsVisible || !mDonePopInAnimation || mDuringScore) {
    		mRootLayout.updateChain(false);
    		return;
    	}
    	
        // A NONE square or a perk breaks the chain but still slides below.
        if (mDirection == SlideDirection.NONE || mIamAPerk) {
    		mRootLayout.updateChain(false);
        }
        // A bomb hit by a chain breaks the chain, explodes and ends the game.
        if (mDirection == SlideDirection.BOMB) {
    		mRootLayout.updateChain(false);
            mSquareImageView.startAnimation(bombExplodeAnimation);
            mRootLayout.finishGame();
            return;
        }
    	// The chain's score replaces the default of 1.
    	mSquareScore = score;
    	slideSquare();
    }
    
    private void showScore() {
    	// Double points change only the number shown; for example, a score of 4 displays as +8.
    	int score = mDoublePoints ? (mSquareScore * 2) : mSquareScore;
    	mScoreTextView.setVisibility(View.INVISIBLE);
		mScoreTextView.setText("+" + score);
    	mScoreTextView.startAnimation(scoreAnimation);
    }
    
    public void slideSquare() {
    	// Removing the touch listener first stops further drags from acting on the square while it
    	// slides.
    	if (mIsVisible) {
    		setNotTouchAble();
    		mSquareImageView.startAnimation(slideAnimation);
    	}
    }

    /**
     * Works like slideSquare but delays the start, which lets callers stagger several squares. The
     * offset stays on this animation object until initSquareSlide loads a new one.
     */
    public void clearSquare(long animationTimeOffset) {
    	if (mIsVisible) {
    		setNotTouchAble();
    		slideAnimation.setStartOffset(animationTimeOffset);
    		mSquareImageView.startAnimation(slideAnimation);
    	}
    }

    public void colorMeRed() {
    	// A bomb is defused instead of recolored, and perks are left unchanged.
    	if (mDirection == SlideDirection.BOMB) {
    		defuseBomb();
    	} else if (!mIamAPerk) {
	    	mImRed = true;
	    	mSquareImageView.setBackgroundResource(R.drawable.brick_red);
    	}
    }
    
    public void setNotTouchAble() {
		mSquareImageView.setOnTouchListener(null);
		// A bomb that is leaving the board also has its fuse canceled, so the timer cannot fire
		// after the slide.
		if (mDirection == SlideDirection.BOMB) {
			defuseBomb();
		}
    }
    
    /**
     * Safe to call more than once: the null check skips the cancel once the timer is gone.
     */
    private void defuseBomb() {
    	if (mBombTimer != null) {
    		mBombTimer.cancel();
    		mBombTimer = null;
    	}
    }
    
    public void setDoublePoints(boolean usingDoublePoints) {
    	mDoublePoints = usingDoublePoints;
    }
    
    public void disableBombPerk() {
    	// The bomb on the board slides away and pays out as if its fuse had run out, based on its
    	// initial fuse length. A bomb already gone keeps its direction and is left alone.
    	if (mDirection == SlideDirection.BOMB && mIsVisible) {
    		defuseBomb();
    		// For example, a 4-second fuse pays 40 points.
    		mSquareScore = mBombTimerVal * 10;
    		mSquareImageView.startAnimation(slideAnimation);
    	}
    }
    
    public boolean isAPerk() {
    	return mIamAPerk;
    }
    
    /**
     * Only onFinish acts; the one-second ticks do nothing.
     */
    private class BombTimer extends CountDownTimer {

		public BombTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// while paused, restart the countdown instead of letting the bomb go off
			if (mRootLayout.isGamePaused()) {
				// While the game is paused, start() runs the countdown again from the full fuse
				// length instead of setting the bomb off.
				cancel();
				start();
			} else {
				// Plays the normal slide animation, so a bomb whose fuse ends shows its score like
				// any other square.
				mSquareScore = mBombTimerVal * 10;
		    	mSquareImageView.startAnimation(slideAnimation);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
    	
    }
}
