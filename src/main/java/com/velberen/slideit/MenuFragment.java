/*
 * Builds the main menu screen and sends each of its five buttons to a MainActivity screen method,
 * playing the click sound first. The fragment must sit in a MainActivity, since onCreateView casts
 * getActivity() to it and keeps it for the clicks.
 */
package com.velberen.slideit;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Main menu: a new game, the power wheel, leaderboards, achievements and About.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * To add a button, list its id here and add a case in onClick; an id with no case only plays
	 * the click sound.
	 */
	private static final int[] BUTTON_IDS = { R.id.menuNewGameButton, R.id.menuWheelButton,
			R.id.menuLeaderboardsButton, R.id.menuAchievementsButton, R.id.menuAboutButton };

	private MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_layout, container, false);
		mActivity = (MainActivity) getActivity();

		Typeface tf = mActivity.getLocaleTypefaceBold();
		for (int id : BUTTON_IDS) {
			Button button = (Button) view.findViewById(id);
			button.setTypeface(tf);
			button.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		SoundManager.playClickSound();
		switch (v.getId()) {
		case R.id.menuNewGameButton:
			mActivity.startNewGame();
			break;
		case R.id.menuWheelButton:
			// With false, the wheel opens only when UserPreferences says a spin is due today;
			// otherwise the spin timer shows.
			mActivity.startWheel(false);
			break;
		case R.id.menuLeaderboardsButton:
			mActivity.showLeaderboards();
			break;
		case R.id.menuAchievementsButton:
			mActivity.showAchievements();
			break;
		case R.id.menuAboutButton:
			mActivity.startAbout();
			break;
		}
	}
}
