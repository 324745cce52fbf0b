package com.velberen.slideit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The game's activity. Every screen is a fragment shown in one container; this activity keeps the
 * Google client, plays the music while it is in front and sends each screen shown to analytics.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

	private LocaleTypeFaceManager mLocaleTypeFace;

	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mLocaleTypeFace = new LocaleTypeFaceManager(this);
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).build();

		GaManager.initMe((MyApplication) getApplication());
		UserPreferences.initUser(this, null);

		startMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundManager.playMusic();
	}

	@Override
	protected void onPause() {
		SoundManager.pauseMusic();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SoundManager.releaseMediaPlayer();
		super.onDestroy();
	}

	public Typeface getLocaleTypefaceBold() {
		return mLocaleTypeFace.getTypefaceBold(this);
	}

	/**
	 * Replaces the screen shown. The player's row on Parse is brought up to date first, since the
	 * screen left may have changed the high score, the perks, the last spin or the sound setting.
	 */
	private void showScreen(Fragment fragment, String screenName) {
		UserPreferences.updateUserToParse(this);
		getFragmentManager().beginTransaction().replace(R.id.mainFragmentContainer, fragment).commit();
		GaManager.sendAnalyticsScreen(screenName);
	}

	public void startMenu() {
		showScreen(new MenuFragment(), GaManager.GA_MAIN_MENU_SCREEN);
	}

	public void startNewGame() {
		showScreen(new GameFragment(), GaManager.GA_GAME_SCREEN);
	}

	public void startEndGame(int score) {
		Fragment endGame = new EndGameFragment();
		Bundle args = new Bundle();
		args.putInt(EndGameFragment.END_GAME_SCORE_KEY, score);
		endGame.setArguments(args);
		showScreen(endGame, GaManager.GA_END_GAME_SCREEN);
	}

	public void startAbout() {
		showScreen(new AboutFragment(), GaManager.GA_ABOUT_SCREEN);
	}

	public void startHelpActivity(boolean firstTime) {
		Intent intent = new Intent(this, GameHelpSlideActivity.class);
		intent.putExtra(GameHelpSlideActivity.DISPLAY_HELP_KEY, firstTime);
		startActivity(intent);
		GaManager.sendAnalyticsScreen(GaManager.GA_HELP_SCREEN);
	}

	/**
	 * Opens the wheel when a spin is due, or when the spin timer says the wait is over; else the
	 * spin timer.
	 */
	public void startWheel(boolean waitIsOver) {
		if (waitIsOver || UserPreferences.canSpinToday(this)) {
			showScreen(new WheelFragment(), GaManager.GA_WHEEL_SCREEN);
		} else {
			showScreen(new SpinTimerFragment(), GaManager.GA_SPIN_TIME_SCREEN);
		}
	}

	/** Shows the leaderboards while signed in, else starts the sign-in. */
	public void showLeaderboards() {
		if (isGoogleConnected()) {
			startActivity(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient));
			GaManager.sendAnalyticsScreen(GaManager.GA_LEADERBOARDS_SCREEN);
		} else {
			mGoogleApiClient.connect();
		}
	}

	/** Shows the achievements while signed in, else starts the sign-in. */
	public void showAchievements() {
		if (isGoogleConnected()) {
			startActivity(Games.Achievements.getAchievementsIntent(mGoogleApiClient));
			GaManager.sendAnalyticsScreen(GaManager.GA_ACHIEVEMENTS_SCREEN);
		} else {
			mGoogleApiClient.connect();
		}
	}

	public boolean isGoogleConnected() {
		return mGoogleApiClient.isConnected();
	}

	public void googleConnectClicked() {
		if (isGoogleConnected()) {
			mGoogleApiClient.disconnect();
			updateAboutContent();
		} else {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The player is now known by the Google name.
		UserPreferences.initUser(this, mGoogleApiClient);
		updateAboutContent();
	}

	private void updateAboutContent() {
		Fragment shown = getFragmentManager().findFragmentById(R.id.mainFragmentContainer);
		if (shown instanceof AboutFragment) {
			((AboutFragment) shown).updateContent();
		}
	}

	/**
	 * @return the signed-in Google client, or null while signed out
	 */
	public GoogleApiClient getMyApiClient() {
		return isGoogleConnected() ? mGoogleApiClient : null;
	}

	public void updateLeaderBoard(int score) {
		if (isGoogleConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_high_score), score);
		}
	}

	public void shareOnGooglePlus(String text) {
		share(text, GaManager.GA_EVENT_SHARE_GOOGLE_ACTION);
	}

	public void shareOnFacebook(String text) {
		share(text, GaManager.GA_EVENT_SHARE_FACEBOOK_ACTION);
	}

	public void shareOnTwitter(String text) {
		share(text, GaManager.GA_EVENT_SHARE_TWITTER_ACTION);
	}

	private void share(String text, String shareAction) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
		GaManager.sendAnalyticsEvent(GaManager.GA_EVENT_CATEGORY, shareAction);
	}
}
