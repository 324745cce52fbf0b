/*
 * Shows a seven-digit score as a row of SpinDigit wheels inflated from one layout, with index 0
 * holding the ones place and index 6 the millions. The upper four wheels start hidden. setValue
 * splits the value into decimal digits, reveals each upper wheel once its digit is nonzero, and
 * hands every digit to its wheel with the same direction and animation choice.
 */
package com.velberen.slideit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SpinScoreLayout extends LinearLayout {

	public static final int NUM_DIGITS = 7;
	private Context mContext = null;
	
	private View mSpinCounterView = null;
	private SpinDigit[] mDigitSpinners = null;
	private int mValue;
	private boolean mSpinSound = false;
	public SpinScoreLayout(Context context) {
		super(context);
		mContext = context;
		initScore();
	}
	
	public SpinScoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initScore();
	}
	
	private void initScore() {
		mDigitSpinners = new SpinDigit[NUM_DIGITS];
		LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSpinCounterView = inflater.inflate(R.layout.spin_score_layout, this, true);
		// Every wheel is created with mSpinSound, which is still false at this point.
		mDigitSpinners[0] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_1),mSpinSound);
		mDigitSpinners[1] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_10),mSpinSound);
		mDigitSpinners[2] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_100),mSpinSound);
		mDigitSpinners[3] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_1k),mSpinSound);
		mDigitSpinners[4] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_10k),mSpinSound);
		mDigitSpinners[5] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_100k),mSpinSound);
		mDigitSpinners[6] = new SpinDigit(mContext, mSpinCounterView.findViewById(R.id.digitScoreTextView_1m),mSpinSound);

		mDigitSpinners[3].hideDigit();
		mDigitSpinners[4].hideDigit();
		mDigitSpinners[5].hideDigit();
		mDigitSpinners[6].hideDigit();
		
		mValue = 0;
	}
	
	public void setValue(int value, SpinDigit.SpinDirection direction, boolean withAnimation) {
		mValue = value;
		int valueRemainder = value;
		// Digits are taken from the top down by dividing by powers of ten and keeping the
		// remainder. For 4052, places 6 to 4 get 0, place 3 gets 4 and is shown, place 2 gets 0
		// and place 1 gets 5, and the remaining 2 goes to place 0. A wheel that is already shown
		// stays visible when its digit later drops to 0.
		for(int i = NUM_DIGITS-1; i > 0; i--) {
			int curPow10 = (int) Math.pow(10,i);
			int digitValue = valueRemainder/curPow10;
			valueRemainder -= (digitValue * curPow10);
			
			if(digitValue != 0 && (mDigitSpinners[i].isVisible() == false)) {
				mDigitSpinners[i].showDigit();
			}
			
			mDigitSpinners[i].setDigitValue(digitValue,direction, withAnimation);
		}
		
		mDigitSpinners[0].setDigitValue(valueRemainder,direction, withAnimation);
	}
	
	public void setSound(boolean enabled) {
		for(int i = 0; i < NUM_DIGITS; i++) {
			mDigitSpinners[i].setSound(enabled);
		}
	}
	
	public int getValue() {
		return mValue;
	}

}
