package com.velberen.slideit;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Every method sends nothing unless both the client and the activity are non-null. Callers need
 * not check sign-in first.
 */
public class AchievManager {
	private GoogleApiClient mGoogleApi;
	private Activity mActivity;
	
	/**
	 * Achievement manager class for this app. It will be responsible sending increments and unlocking AC's. This package
	 * work only in conjunction with game services from google, so its functionality is limited if google was
	 * not set.
	 * @param googleApiClient - google client to user if valid.
	 * @param activity - activity for quick access if necessary.
	 */
	public AchievManager(GoogleApiClient  googleApiClient, Activity activity){
		mGoogleApi = googleApiClient;
		mActivity = activity;
	}
	
	/**
	 * Brick slid on grid; unlocks chain achievements by chain length
	 * @param numberOfBricks
	 */
	public void slidedBrick(int numberOfBricks){
		if ((mGoogleApi != null) && (mActivity != null)){
			Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_lets_slide));
			// Every slide adds one step to each of the three incremental achievements, whatever
			// the chain length.
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_slider_rookie), 1);
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_slider_master), 1);
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_slider_maniac), 1);
			
			// Only exact lengths unlock: a 3- or 5-brick chain unlocks none, and neither does a
			// chain longer than 16.
			if (numberOfBricks == 2){
				Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_dual_chain));
			}
			
			if (numberOfBricks == 4){
				Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_quad_chain));
			}
			
			if (numberOfBricks == 8){
				Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_octa_chain));
			}
			
			if (numberOfBricks == 16){
				Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_hexadeca_chain));
			}
		}
	}
	
	/**
	 * Power up used during game, single use/all types
	 * @param type
	 */
	public void usedPowerUp(SlideSquare.SlideDirection type){
		// The type is not read, so every power-up type counts the same.
		if ((mGoogleApi != null) && (mActivity != null)){
			Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_powered_up));
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_power_rookie), 1);
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_power_master), 1);
			Games.Achievements.increment(mGoogleApi, mActivity.getString(R.string.achievement_power_maniac), 1);
		}
	}
	
	/**
	 * Spun the wheel - enough said...
	 */
	public void spinnedTheWheel(){
		if ((mGoogleApi != null) && (mActivity != null)){
			Games.Achievements.unlock(mGoogleApi, mActivity.getString(R.string.achievement_wheel_spinner));
		}
	}
	
}
