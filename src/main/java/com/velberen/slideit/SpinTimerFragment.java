/*
 * Runs the screen shown while the user waits for the next spin. It counts down the time read from
 * UserPreferences, displays it as hours, minutes and seconds, and opens the wheel when the count
 * ends. The countdown is created in onCreateView and cancelled in onDestroy, so it lives as long
 * as the fragment does. The share buttons post the saved high score through the hosting
 * MainActivity, and both the home button and the back key return to the menu.
 */
package com.velberen.slideit;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinTimerFragment extends Fragment {

	private MainActivity mActivity;
	private TextView mTitleTextView;
	private TextView mContent1TextView;
	private TextView mContent2TextView;
	
	private TextView mTimerValueTextView;
	private TextView mShareTextView;
	private ImageView mGoogleShareImageView;
	private ImageView mFacebookShareImageView;
	private ImageView mTwitterShareImageView;
	
	private Button mHomeButton;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_spin_timer_layout,container,false);
		// The cast ties this fragment to MainActivity, whose fonts, share methods and navigation
		// it calls.
		mActivity = (MainActivity) getActivity();
		
		mTitleTextView = (TextView) view.findViewById(R.id.spinTimerTitleTextView);
		mContent1TextView = (TextView) view.findViewById(R.id.spinTimerContent1TextView);
		mContent2TextView = (TextView) view.findViewById(R.id.spinTimerContent2TextView);
		mTimerValueTextView = (TextView) view.findViewById(R.id.spinTimerValueTextView);
		
		mShareTextView = (TextView) view.findViewById(R.id.spinTimerShareTextView);
		mGoogleShareImageView = (ImageView) view.findViewById(R.id.spinTimerShareGoogleImageView);
		mFacebookShareImageView = (ImageView) view.findViewById(R.id.spinTimerShareFacebookImageView);
		mTwitterShareImageView = (ImageView) view.findViewById(R.id.spinTimerShareTwitterImageView);
		
		mHomeButton = (Button) view.findViewById(R.id.spinTimerHomeButton);
		
		Typeface tf = mActivity.getLocaleTypefaceBold();
		mTitleTextView.setTypeface(tf);
		mContent1TextView.setTypeface(tf);
		mContent2TextView.setTypeface(tf);
		mTimerValueTextView.setTypeface(tf);
		mShareTextView.setTypeface(tf);
		mHomeButton.setTypeface(tf);
		
		// The root view must hold focus for its key listener to get the back key. Only the
		// key-down event is consumed; the matching key-up returns false.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	boolean handled = false;
		        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		            mActivity.startMenu();
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		setListeneres();
		// The length is read from preferences each time the view is created, with a tick every
		// 1000 ms.
		long ms = UserPreferences.getMillisTillNextSpin(mActivity);
		mTimer = new MyTimer(ms, 1000);
		mTimer.start();
		return view;
	}

	@Override
    public void onDestroy() {
    	mTimer.cancel();
        super.onDestroy();
    }
	
	private void setListeneres() {
		mGoogleShareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				int score = UserPreferences.getUserHighScore(mActivity);
				// The high score is read at click time and passed as the format argument; the
				// Twitter message also receives the app link as a second argument.
				String msg = String.format(getString(R.string.google_share_profile),score);
				mActivity.shareOnGooglePlus(msg);
			}
		});
		
		mFacebookShareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				int highScore = UserPreferences.getUserHighScore(mActivity);
				String msg = String.format(getString(R.string.facebook_share_profile),highScore);
				mActivity.shareOnFacebook(msg);
			}
		});
		
		mTwitterShareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				int highScore = UserPreferences.getUserHighScore(mActivity);
				String msg = String.format(getString(R.string.twitter_share_profile),highScore,getString(R.string.app_link_net));
				mActivity.shareOnTwitter(msg);				
			}
		});
		
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				mActivity.startMenu();				
			}
		});
		
	}
	
	private MyTimer mTimer;

	private class MyTimer extends CountDownTimer
	{
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mActivity.startWheel(true);
		}

		@Override
		public void onTick(long millis) {
		    // The remaining milliseconds are split into seconds, minutes and hours, each padded to
		    // two digits, so 3,723,000 ms shows 01:02:03. Hours wrap at 24, so a wait of a day or
		    // more shows only the time beyond whole days.
		    int seconds = (int) (millis / 1000) % 60 ;
		    int minutes = (int) ((millis / (1000*60)) % 60);
		    int hours   = (int) ((millis / (1000*60*60)) % 24);
		    String hoursStr = ""+hours;
		    if(hours<10)
		    	hoursStr = "0"+hours;
		    String minutesStr = ""+minutes;
		    if(minutes<10)
		    	minutesStr = "0"+minutes;
		    String secondsStr = ""+seconds;
		    if(seconds<10)
		    	secondsStr = "0"+seconds;
			mTimerValueTextView.setText(""+hoursStr+":"+minutesStr+":"+secondsStr);
		}
	}
	
}
