/*
 * Plays the game's short effects through one SoundPool and loops background music through one
 * MediaPlayer, all held in static state. initSoundManager must run before anything else: it stores
 * the Context, reads the saved sound setting, starts loading every effect in the background and
 * creates the music player. Every effect method goes through playSound, which checks the sound
 * flag and turns a rate offset into a capped playback rate. The music methods rebuild the player
 * if it was released.
 */
package com.velberen.slideit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

public class SoundManager {
	
	private static Context mContext = null;
	private static SoundPool mSoundPool = null;
	private static boolean mSoundIsOn;
	/**
	 * Set by the load-complete listener and read through isDoneLoading; each init resets it, so a
	 * new pool reports not ready until its last sample arrives.
	 */
	private static boolean mDoneLoadingSound = false; 
	
	private static MediaPlayer mMediaPlayer = null;
	
	public static void initSoundManager(Context ctx) {
		mContext = ctx;
		mSoundIsOn = UserPreferences.isSoundOn(mContext);
		mDoneLoadingSound = false;
		initSoundPool();
		initMediaPlayer();
	}
	
	@SuppressLint("NewApi")
	private static void initSoundPool() {
		// Both branches allow 20 streams at once; older devices only have the constructor form.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
			mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		else {
			AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			mSoundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(20).build();
		}
		// load returns each sample ID at once and decodes in the background; the IDs are kept in
		// the fields below for playSound.
		mClickSoundId = mSoundPool.load(mContext, R.raw.click, 1);
		mWheelSpinSoundId = mSoundPool.load(mContext, R.raw.wheel, 1);
		mPerkInSoundId = mSoundPool.load(mContext, R.raw.perk_in, 1);
		mPopSoundId = mSoundPool.load(mContext, R.raw.pop_in, 1);
		mScore1SoundId = mSoundPool.load(mContext, R.raw.score_1, 1);
		mScore2SoundId = mSoundPool.load(mContext, R.raw.score_2, 1);
		mWrongSoundId = mSoundPool.load(mContext, R.raw.worng_slide, 1);
		mPerkOutSoundId = mSoundPool.load(mContext, R.raw.perk_out, 1);
		mBombPopSoundId = mSoundPool.load(mContext, R.raw.bomb_pop_in, 1);
		mBombExplodeSoundId = mSoundPool.load(mContext, R.raw.bomb_explode, 1);
		mBombDefuseSoundId = mSoundPool.load(mContext, R.raw.bomb_defuse, 1);
		
		
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				Log.d("SLIDE", "SOUND Finished loaidng sound id = "+sampleId);
				// bomb_defuse is the last sample asked for, so the pool has loaded the others.
				if(sampleId == mBombDefuseSoundId) {
					mDoneLoadingSound = true;
					Log.d("SLIDE", "SOUND Finished last !!  = "+sampleId);
				}
				
			}
		});
	}
	
	/**
	 * The loop repeats until it is paused or released, at 40% volume on both channels.
	 */
	private static void initMediaPlayer(){
		mMediaPlayer = MediaPlayer.create(mContext, R.raw.funk_game_loop);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.setVolume(0.4f, 0.4f);
	}
	
	public static boolean isDoneLoading() {
		return mDoneLoadingSound;
	}
	
	/**
	 * The field is left null, so the next playMusic or pauseMusic builds a new player.
	 */
	public static void releaseMediaPlayer() {
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
	
	public static void playMusic() {
		if (mMediaPlayer == null)
			initMediaPlayer();
		// Music starts only while sound is on; switching sound off through the toggle or setter
		// does not pause a loop that is already running.
		if(mSoundIsOn && (!mMediaPlayer.isPlaying())) {
			mMediaPlayer.start();
		}
	}
	
	public static void pauseMusic() {
		if (mMediaPlayer == null)
			initMediaPlayer();
		 if (mMediaPlayer.isPlaying()){
			 mMediaPlayer.pause();
		 }
	}
	
	// Sound resources ID #
	private static int mClickSoundId;
	private static int mWheelSpinSoundId;
	private static int mPerkInSoundId;
	private static int mScore1SoundId;
	private static int mScore2SoundId;
	private static int mPopSoundId;
	private static int mWrongSoundId;
	private static int mPerkOutSoundId;
	private static int mBombPopSoundId;
	private static int mBombExplodeSoundId;
	private static int mBombDefuseSoundId;
	
	/**
	 * Ordinary pops take the caller's rate offset, while a bomb pop ignores it and plays at normal
	 * rate and lower volume.
	 */
	public static void playPopSound(float rateFactor, SlideSquare.SlideDirection dir) {

		if(dir != SlideSquare.SlideDirection.BOMB)
			playSound(mPopSoundId,rateFactor, 0.8f);
		else
			playSound(mBombPopSoundId,0f, 0.6f);
		
	}
	
	/**
	 * Each slide direction adds its own small offset to the caller's factor, so one sample sounds
	 * at a different pitch per direction; UP with factor 0.5 plays at rate 1.7. BOMB and NONE
	 * ignore the factor.
	 */
	public static void playScoreSound(float rateFactor, SlideSquare.SlideDirection dir) {
		
		switch (dir) {
		case UP:
			playSound(mScore1SoundId,0.2f + rateFactor, 0.6f);
			break;
		case DOWN:
			playSound(mScore1SoundId,0.15f + rateFactor, 0.6f);
			break;
		case LEFT:
			playSound(mScore1SoundId,0.05f + rateFactor, 0.6f);
			break;
		case RIGHT:
			playSound(mScore1SoundId,0.10f + rateFactor, 0.6f);
			break;

		case BOMB:
			playSound(mBombDefuseSoundId,0.3f, 0.6f);
			break;		
					
		case NONE:
			playSound(mScore2SoundId,0f, 0.6f);
			break;
		}
	}
	
	public static void playPerkInSound() {
		playSound(mPerkInSoundId,0f,0.7f);
	}
	
	public static void playPerkOutSound() {
		playSound(mPerkOutSoundId,0f,0.7f);
	}
	
	public static void playClickSound() {
		playSound(mClickSoundId,0f,0.6f);
	}
	
	public static void playWorngSound() {
		playSound(mWrongSoundId,0f,0.5f);
	}
	
	public static void playExplodeSound() {
		playSound(mBombExplodeSoundId,0f,0.6f);
	}
	
	/**
	 * The new value is saved at once, so the next initSoundManager reads it back.
	 */
	public static void toggleSoundIsOn() {
		mSoundIsOn = !mSoundIsOn;
		UserPreferences.setSoundIsOn(mContext, mSoundIsOn);
	}
	
	public static void playWheelSound() {
		playSound(mWheelSpinSoundId,0f,1f);
	}
	
	public static void updateSoundIsOn(boolean isOn) {
		mSoundIsOn = isOn;
		UserPreferences.setSoundIsOn(mContext, mSoundIsOn);
	}

	/**
	 * The rate is 1 plus the offset, capped at 2: an offset of 0.3 gives 1.3, while 1.2 gives 2.2,
	 * which is cut to 2. Nothing plays while sound is off or before the pool exists.
	 */
	private static void playSound(int soundId, float rateFactor, float volume) {
		if(mSoundIsOn && mSoundPool != null) {
			float rate = 1+rateFactor;
 			if(rate > 2f)
				rate = 2f;
			mSoundPool.play(soundId, volume, volume, 1, 0,rate );
		}
	}
	

}
