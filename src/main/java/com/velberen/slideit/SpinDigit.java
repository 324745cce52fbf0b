/*
 * Animates one on-screen digit like a counter wheel, stepping it one value at a time from the
 * digit shown to a target. setDigitValue picks a direction and starts the out animation. This
 * object listens to both animations: when an out animation ends, the shown value moves one step
 * with wraparound and the in animation starts; when an in animation ends, the next step starts
 * until the target is reached. animateFrom holds the digit on screen and animateTo the target, and
 * duringAnimation keeps a second chain from starting.
 */
package com.velberen.slideit;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpinDigit  implements Animation.AnimationListener {
		
	private Context mContext = null;
	private Animation mAnimationIn = null; //spin in the new digit
	private Animation mAnimationOut = null; //spin out the old digit
	private TextView mDigitTextView = null;
	private boolean mMeasured = false;
	/**
	 * duringAnimation turns true when an out animation starts and false only when an in animation
	 * ends on the target.
	 */
	private boolean spinUp = true, duringAnimation;
	private int animateTo = 0, animateFrom = 0;
	private boolean flipSoundOn = true;
	
	
	public enum SpinDirection {
		UP, DOWN, CLOSEST, RANDOM
	}
	
	public SpinDigit(Context context, View digitTextView) {
		mContext = context;
		mDigitTextView = (TextView) digitTextView; 
		initSpinDigit();
	}

	public SpinDigit(Context context, View digitTextView, boolean flipSound) {
		flipSoundOn = flipSound;
		mContext = context;
		mDigitTextView = (TextView) digitTextView; 
		initSpinDigit();
	}
	
	/**
	 * Values are clamped to 0–9. A call while a chain runs only updates animateTo, and the running
	 * chain keeps its direction and stops at the new target.
	 */
	public void setDigitValue(int toValue, SpinDirection direction, boolean withAnimation) {
		if (toValue < 0)
			toValue = 0;
		else if (toValue > 9)
			toValue = 9;
		
		animateTo = toValue;
		if(animateTo == animateFrom && !duringAnimation) {
			duringAnimation = false;
		}
		
		else if(withAnimation == false) {
			// Setting animateFrom to the target makes a chain still in flight stop at its next in
			// end.
			spinUp  = false;
			animateFrom = animateTo;
			duringAnimation = false;
			setDigitText(animateTo);
		}
			
		else if(duringAnimation == false) {

			if (direction == SpinDirection.UP)
				spinUp = true;
			if (direction == SpinDirection.DOWN)
				spinUp = false;
			// CLOSEST counts the steps each way around the ten digits and spins up only when that
			// way is strictly shorter. Going from 8 to 2 takes 4 steps up and 6 down, so the digit
			// spins up; an even split such as 0 to 5 spins down.
			if(direction == SpinDirection.CLOSEST) {
				int disUp = 0, disDown = 0;
				if(animateTo > animateFrom) {
					disUp = animateTo - animateFrom;
					disDown = (9-animateTo) + (animateFrom+1);
				} else {
					disDown = animateFrom - animateTo;
					disUp = (9-animateFrom) + (animateTo+1);
				}
				spinUp = (disUp<disDown);
			}
			if(direction == SpinDirection.RANDOM)
				spinUp = (Math.random()<0.5);
			// A random delay of up to 99 ms on the first out step staggers digits that start
			// together; onAnimationEnd resets it to 0 for later steps.
			mAnimationOut.setStartOffset((int) (Math.random()*100));
			startAnimation();			
		}
	}
	
	private void initSpinDigit() {
		mAnimationIn = AnimationUtils.loadAnimation(mContext, R.animator.spin_in_animation);
		mAnimationIn.setAnimationListener(this);
		mAnimationOut = AnimationUtils.loadAnimation(mContext, R.animator.spin_out_animation);
		mAnimationOut.setAnimationListener(this);
		duringAnimation = false;
		mDigitTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {

	           if(mMeasured == false) {
	        	   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDigitTextView.getLayoutParams();
	        	   // The width becomes three quarters of the measured height, so a view 40 px tall
	        	   // gets 30 px wide. mMeasured limits this to the first layout after creation or
	        	   // after a show or hide.
	        	   layoutParams.width = (int) (0.75*mDigitTextView.getMeasuredHeight());
	        	   mDigitTextView.setLayoutParams(layoutParams);
	        	   mMeasured = true;
	           }
	        }
	    });
	}
	
	private void setDigitText(int val) {
        mDigitTextView.setText(""+val);
	}
	
	private void startAnimation() {
		mDigitTextView.startAnimation(mAnimationOut);
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		int maxDigit = 9;
		// After each out step the digit moves one place with wraparound (9→0 going up, 0→9 going
		// down) unless it already shows animateTo, is drawn, and then spins in.
		if(anim == mAnimationOut) {
			mAnimationOut.setStartOffset(0);
			
			if(animateFrom == animateTo) {
				// A call during this step set the target to the digit shown, so it stays there.
			}
			else if(spinUp) {
				animateFrom++; animateFrom = (animateFrom>maxDigit)?0:animateFrom;
			}
			
			else {
				animateFrom--; animateFrom = (animateFrom>=0)?animateFrom:maxDigit;
			}
		
			setDigitText(animateFrom);
			mDigitTextView.startAnimation(mAnimationIn);
		}
		if(anim == mAnimationIn) {
			if(animateFrom != animateTo) {
				
				mDigitTextView.startAnimation(mAnimationOut);
			}
			else
				duringAnimation = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) {	
	}

	@Override
	public void onAnimationStart(Animation anim) {
		
		if(anim == mAnimationOut) {
			duringAnimation = true;
		}
	}
	
	public boolean isVisible() {
		if(mDigitTextView.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}
	
	public void showDigit() {
		mMeasured = false;
		if(!isVisible())
			mDigitTextView.setVisibility(View.VISIBLE);
	}
	
	public void hideDigit() {
		mMeasured = false;
		if(isVisible())
			mDigitTextView.setVisibility(View.GONE);
	}
	
	public void setSound(boolean enabled) {
		flipSoundOn = enabled;
	}
}
