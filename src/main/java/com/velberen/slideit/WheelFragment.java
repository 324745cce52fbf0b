/*
 * Runs a prize-wheel screen. Tapping the spin button starts a decelerating spin of five full turns
 * plus a random angle chosen when the view is built. When the spin ends, that angle picks one of
 * eight wheel slots; the slot's perk is shown with animations and appended to the user's stored
 * perk queue. A self-restarting notice timer pulses the spin button every three seconds until it
 * is tapped. mDuringRotation blocks navigation on the back key during the spin, and mDoneRotation
 * makes the menu timer or a later resume return to the menu.
 */
package com.velberen.slideit;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberen.slideit.SlideSquare.SlideDirection;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WheelFragment extends Fragment {

	private MainActivity mActivity;
	private Random mRandom;

	private final int ROTATION_DURATION = 5000;
	private final int ROTATION_COUNT = 5;
	private final int POST_DELAY_TIME_VAL = 6000;

	private TextView mWheeltitleTextView;
	private ImageView mSpinButtonImageView;
	private ImageView mWheelImageView;
	private TextView mPerkTextView;
	private ImageView mPerkImageView;
	private Animation mRotationAnimation;
	private Animation mPopInAnimation;
	private Animation mFadeInAnimation;
	private float mRotationFinalDegree;
	private boolean mDuringRotation;
	private boolean mDoneRotation;
	private MenuDelayTimer mTimer;
	private Animation mNoticeAnimation;

	private NoticeTimer mNoticeTimer;
	private AchievManager mAchievManager;

	/**
	 * Eight slots of 45 degrees each, in order of increasing angle. The final angle is uniform, so
	 * PERK_CLEAR (three slots) comes up 3 in 8 times and PERK_DOUBLE 2 in 8.
	 */
	private SlideSquare.SlideDirection[] mWheelPerks = {
			SlideSquare.SlideDirection.PERK_CLEAR,
			SlideSquare.SlideDirection.PERK_RESET_TIMER,
			SlideSquare.SlideDirection.PERK_CLEAR,
			SlideSquare.SlideDirection.PERK_ONLY_TAP,
			SlideSquare.SlideDirection.PERK_DOUBLE,
			SlideSquare.SlideDirection.PERK_NO_BOMB,
			SlideSquare.SlideDirection.PERK_CLEAR,
			SlideSquare.SlideDirection.PERK_DOUBLE };
	/**
	 * Parallel to listPerkImages: displayPerk uses one index for both lists, so the two must keep
	 * the same order.
	 */
	private List<String> listPerkStrings;
	private List<Integer> listPerkImages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_wheel_layout,
				container, false);
		mActivity = (MainActivity) getActivity();
		mRandom = new Random();
		mWheeltitleTextView = (TextView) root
				.findViewById(R.id.wheelTitleTextView);
		mSpinButtonImageView = (ImageView) root
				.findViewById(R.id.wheelSpinButtonImageView);
		mWheelImageView = (ImageView) root.findViewById(R.id.wheelImageView);
		mPerkTextView = (TextView) root.findViewById(R.id.wheelPerkTextView);
		mPerkImageView = (ImageView) root.findViewById(R.id.wheelPerkImageView);

		Typeface tf = mActivity.getLocaleTypefaceBold();
		mWheeltitleTextView.setTypeface(tf);
		mPerkTextView.setTypeface(tf);

		// nextFloat is in [0,1), so the angle is in [0,360). For example, 100 gives a total of
		// 5*360+100 = 1900 degrees, which ends at the same orientation as 100.
		mRotationFinalDegree = mRandom.nextFloat() * 360; // full rotations + random
															// angle
		mRotationAnimation = new RotateAnimation(0,
				ROTATION_COUNT * 360 + mRotationFinalDegree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotationAnimation.setDuration(ROTATION_DURATION);
		mRotationAnimation.setInterpolator(mActivity,
				android.R.anim.decelerate_interpolator);
		// Keeps the wheel at its final angle after the spin, so the slot it shows stays put.
		mRotationAnimation.setFillAfter(true);

		mPopInAnimation = AnimationUtils.loadAnimation(mActivity,
				R.animator.pop_in);
		mFadeInAnimation = AnimationUtils.loadAnimation(mActivity,
				R.animator.fade_in_from_top);
		mFadeInAnimation.setFillAfter(true);

		mPerkImageView.setVisibility(View.INVISIBLE); // perk only visible after
														// rotation ends
		mPerkTextView.setVisibility(View.INVISIBLE);
		mDuringRotation = false;
		mDoneRotation = false;
		// Only created here; it is started from displayPerk once a perk has been shown.
		mTimer = new MenuDelayTimer(POST_DELAY_TIME_VAL, 1000);

		mNoticeAnimation = AnimationUtils.loadAnimation(mActivity,
				R.animator.notice);
		mNoticeTimer = new NoticeTimer(3000, 1000);
		// Runs before any tap; NoticeTimer restarts itself, so this repeats until it is cancelled.
		mNoticeTimer.start();

		Log.d("SLIDE", "will rotate to " + mRotationFinalDegree);

		root.setFocusableInTouchMode(true);
		root.requestFocus();
		// Back presses are always consumed. They open the menu only while no spin or perk reveal
		// is running, and they stop both timers first so neither fires after leaving.
		root.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!mDuringRotation) {
						mTimer.cancel();
						mNoticeTimer.cancel();
						mActivity.startMenu();
					}
					return true;
				}
				return false;
			}
		});

		// Must run after mRotationAnimation and mPopInAnimation exist, since setListeners attaches
		// listeners to them.
		initPerkList();
		setListeners();

		mAchievManager = new AchievManager(mActivity.getMyApiClient(), mActivity);

		return root;
	}

	private void initPerkList() {
		listPerkImages = new LinkedList<Integer>();
		listPerkImages.add(R.drawable.perk_clear_all);
		listPerkImages.add(R.drawable.perk_double_points);
		listPerkImages.add(R.drawable.perk_no_bomb);
		listPerkImages.add(R.drawable.perk_only_tap);
		listPerkImages.add(R.drawable.perk_slow_time);
		listPerkStrings = new LinkedList<String>();
		listPerkStrings.add(getString(R.string.perk_clear));
		listPerkStrings.add(getString(R.string.perk_double_points));
		listPerkStrings.add(getString(R.string.perk_no_bomb));
		listPerkStrings.add(getString(R.string.perk_only_tap));
		listPerkStrings.add(getString(R.string.perk_slow_timer));

	}

	private void setListeners() {
		mSpinButtonImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSpinButtonImageView.clearAnimation();
				mNoticeTimer.cancel();
				mWheelImageView.startAnimation(mRotationAnimation);
				// Dropping the listener makes the spin single-use for this view.
				mSpinButtonImageView.setOnClickListener(null);
				// Records the spin before it finishes, so leaving mid-spin still counts it.
				UserPreferences.setSpinToday(mActivity);
				mAchievManager.spinnedTheWheel();
			}
		});

		mRotationAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mDuringRotation = true;
				SoundManager.playWheelSound();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Integer division gives 360/8 = 45, so a final angle of 100 gives index 2
				// (PERK_CLEAR). The largest angle, just under 360, gives index 7, so the index
				// stays in bounds.
				int index = (int) (mRotationFinalDegree / (360 / mWheelPerks.length));
				SlideDirection perk = mWheelPerks[index];
				Log.d("SLIDE", "Done Rotation to index " + index);
				displayPerk(perk);
				addPerkToUser(perk);
			}
		});

		mPopInAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				SoundManager.playPerkInSound();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mPerkImageView.setVisibility(View.VISIBLE);
				// Cleared only when the pop-in ends, so the back key stays blocked through the
				// perk reveal and not just the spin.
				mDuringRotation = false;
			}
		});
	}

	/**
	 * Treats the stored perks as a FIFO queue capped at GameFragment.PERKS_COUNT. The oldest
	 * entries are dropped from the head until there is room. For example, with a cap of 3 and
	 * three stored perks, the first is removed and the new perk goes at the tail.
	 */
	private void addPerkToUser(SlideSquare.SlideDirection perk) {
		LinkedList<SlideDirection> queue = UserPreferences
				.loadUserPerks(mActivity);
		while (queue.size() >= GameFragment.PERKS_COUNT)
			queue.remove();
		queue.add(perk);
		UserPreferences.saveUserPerks(mActivity, queue);
	}

	private void displayPerk(SlideDirection perk) {

		// Maps the perk to its position in listPerkImages and listPerkStrings; a value with no
		// case keeps index 0.
		int perkListIndex = 0;
		switch (perk) {
		case PERK_CLEAR:
			perkListIndex = 0;
			break;
		case PERK_DOUBLE:
			perkListIndex = 1;
			break;
		case PERK_NO_BOMB:
			perkListIndex = 2;
			break;
		case PERK_ONLY_TAP:
			perkListIndex = 3;
			break;
		case PERK_RESET_TIMER:
			perkListIndex = 4;
			break;
		}

		mPerkImageView.setImageDrawable(getResources().getDrawable(
				listPerkImages.get(perkListIndex)));
		mPerkTextView.setText(listPerkStrings.get(perkListIndex));

		mPerkImageView.startAnimation(mPopInAnimation);
		mPerkTextView.startAnimation(mFadeInAnimation);

		// Marks the spin done, which makes the six-second timer, or a later pause and resume,
		// return to the menu.
		mDoneRotation = true;
		mTimer.start();
	}

	@Override
	public void onPause() {
		// If the fragment pauses after the perk is shown, the pending menu timer is dropped, and
		// onResume opens the menu straight away instead.
		if (mDoneRotation)
			mTimer.cancel();
		mNoticeTimer.cancel();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDoneRotation)
			mActivity.startMenu();
	}

	/**
	 * Fires every three seconds and restarts itself in onFinish, so it repeats until it is
	 * cancelled; ticks are ignored.
	 */
	private class NoticeTimer extends CountDownTimer {
		public NoticeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			mSpinButtonImageView.startAnimation(mNoticeAnimation);
			this.start();
		}

	}

	/**
	 * Fires once, six seconds after displayPerk starts it, and opens the menu; its ticks are
	 * ignored.
	 */
	private class MenuDelayTimer extends CountDownTimer {
		public MenuDelayTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			mActivity.startMenu();
		}
	}

}
