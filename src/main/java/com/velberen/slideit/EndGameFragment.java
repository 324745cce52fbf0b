/*
 * Shows the result of a finished game. The score arrives in the fragment arguments under
 * END_GAME_SCORE_KEY and is compared with the saved high score, then both values are pushed to the
 * spinning score display and the high score label. A new record is saved through UserPreferences
 * and flagged with a flash animation. The buttons either restart through startNewGame or return to
 * the menu, the back key also returns to the menu, and the share buttons post this game's final
 * score through MainActivity.
 */
package com.velberen.slideit;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class EndGameFragment extends Fragment {

	/**
	 * The caller must put the final score in the fragment's arguments bundle under this key, and
	 * getArguments must not be null when the view is created.
	 */
	public static final String END_GAME_SCORE_KEY = "endGameScore";

	private MainActivity mActivity;

	private SpinScoreLayout mSpinScore;

	private TextView gameOverTextView;
	private TextView scoreTextView;
	private TextView highScoreTextView;

	private TextView shareTextView;
	private ImageView shareGoogleImageView;
	private ImageView shareFacebookImageView;
	private ImageView shareTwitterImageView;

	private Button newGameButton;
	private Button homeButton;

	private Animation flashAnimation;

	private int mFinalScore;
	private int mHighScore;

	public EndGameFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_end_game_layout, container, false);

		mActivity = (MainActivity) getActivity();

		// Load resources
		mSpinScore = (SpinScoreLayout) view.findViewById(R.id.endGameSpinScoreLayout);

		gameOverTextView = (TextView) view.findViewById(R.id.endGameTitleTextView);
		scoreTextView = (TextView) view.findViewById(R.id.endGameScoreTextView);
		highScoreTextView = (TextView) view.findViewById(R.id.endGameHighScoreTextView);

		shareTextView = (TextView) view.findViewById(R.id.endGameShareTextView);
		shareGoogleImageView = (ImageView) view.findViewById(R.id.endGameShareGoogleImageView);
		shareFacebookImageView = (ImageView) view.findViewById(R.id.endGameShareFacebookImageView);
		shareTwitterImageView = (ImageView) view.findViewById(R.id.endGameShareTwitterImageView);

		newGameButton = (Button) view.findViewById(R.id.endGameNewGameButton);
		homeButton = (Button) view.findViewById(R.id.endGameHomeButton);

		// Create animations
		flashAnimation = AnimationUtils.loadAnimation(mActivity, R.animator.flash);

		// Set fonts
		Typeface tf = mActivity.getLocaleTypefaceBold();
		gameOverTextView.setTypeface(tf);
		scoreTextView.setTypeface(tf);
		highScoreTextView.setTypeface(tf);

		newGameButton.setTypeface(tf);
		homeButton.setTypeface(tf);

		shareTextView.setTypeface(tf);

		// Must run before updateContent because it fills mFinalScore and mHighScore, which
		// updateContent displays.
		updateScoreValues();

		updateContent(view);

		setListeners(view);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					mActivity.startMenu();
					return true;
				}
				return false;
			}
		});

		return view;
	}

	private void updateScoreValues() {
		// Bundle.getInt returns 0 when the key is absent, so a missing score is treated as a final
		// score of 0.
		mFinalScore = getArguments().getInt(END_GAME_SCORE_KEY);

		mHighScore = UserPreferences.getUserHighScore(mActivity);

		// The comparison is strictly greater, so equalling the record neither saves nor flashes.
		// For example, with 900 stored, a final score of 1200 saves 1200 and flashes, while a
		// final 900 changes nothing.
		if (mFinalScore > mHighScore) {

			mHighScore = mFinalScore;
			UserPreferences.saveUserHighScore(mActivity, mHighScore);
			highScoreTextView.startAnimation(flashAnimation);
		}
	}

	private void updateContent(View view) {

		// The spinning display animates upward to the final score computed above.
		mSpinScore.setValue(mFinalScore, SpinDigit.SpinDirection.UP, true);
		// Concatenating with an empty string turns the int into its decimal text.
		highScoreTextView.setText("" + mHighScore);
	}

	private void setListeners(View view) {

		shareGoogleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				
				// Shares this game's mFinalScore, unlike the about screen, which shares the stored
				// high score.
				String text = String.format(getString(R.string.google_share_end_game), mFinalScore);
				mActivity.shareOnGooglePlus(text);
			}
		});

		shareFacebookImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();

				String text = String.format(getString(R.string.facebook_share_end_game), mFinalScore);
				mActivity.shareOnFacebook(text);
			}
		});

		shareTwitterImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();

				String text = String.format(getString(R.string.twitter_share_end_game), mFinalScore,
						getString(R.string.app_link_net));
				mActivity.shareOnTwitter(text);
			}
		});

		newGameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				mActivity.startNewGame();
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				mActivity.startMenu();

			}
		});

	}

}
