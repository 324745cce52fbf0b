package com.velberen.slideit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * Splash Screen shown on app start, used to add a delay to sound loading.
 * Also displays the app loading text animation.
 */
public class SplashScreenActivity extends Activity {

    //Flashing Loading Animation
    private Animation flashAnimation;
    private TextView loadingTextView;


    //Localization
    private LocaleTypeFaceManager mLocaleTypeFace;
    /**
     * The countdown length is this value in seconds, turned into milliseconds where the timer is
     * built.
     */
    private final int SPLASH_DELAY_SEC_VAL = 3;
    private CountDownTimer lTimer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        loadingTextView = (TextView) findViewById(R.id.splashLoadingTextView);
        mLocaleTypeFace = new LocaleTypeFaceManager(this);

        //Set to APP's default font
        Typeface tf = mLocaleTypeFace.getTypefaceBold(this);
        loadingTextView.setTypeface(tf);

        flashAnimation = AnimationUtils.loadAnimation(this,R.animator.flash);
        loadingTextView.startAnimation(flashAnimation);

        (new AsyncTask<Void, Void, Void>()
        {
            // Sound loading runs off the main thread so the loading animation keeps playing while
            // it works.
            @Override
            protected Void doInBackground(Void... params) {
                SoundManager.initSoundManager(getApplicationContext());
                return null;
            }
        }).execute();

        // The tick interval equals the full duration, so one run lasts 3000 ms and onTick does no
        // work.
        lTimer = new CountDownTimer(SPLASH_DELAY_SEC_VAL * 1000, SPLASH_DELAY_SEC_VAL * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                //Wait another round until sounds are loaded
                if (SoundManager.isDoneLoading()) {
                    // The main screen opens only after the sounds report they are loaded.
                    startMainActivity();
                } else {
                    // Restarting the same timer checks again every 3 seconds, with no upper limit
                    // on how many rounds it waits.
                    lTimer.start();
                }
            }
        }.start();
    }

    //A splash screen that is gone, e.g. rotated, no longer waits to open main
    @Override
    protected void onDestroy()
    {
        lTimer.cancel();
        super.onDestroy();
    }

    //Cannot go back before main is loaded
    @Override
    public void onBackPressed()
    {
        //Do-Nothing
    }


    private void startMainActivity()
    {
        Intent lIntent = new Intent();
        lIntent.setClass(this, MainActivity.class);
        startActivity(lIntent);
        finish(); // No coming back to the splash screen
    }
}
