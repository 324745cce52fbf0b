/*
 * Builds the about screen. onCreateView inflates the layout, looks up every view, applies fonts
 * and hooks the back key. It then calls updateContent to fill the dynamic labels and setListeneres
 * to attach the click handlers. The host activity, cast to MainActivity, is kept in mActivity and
 * is the single target for navigation, Google connect toggling and sharing. Share handlers read
 * the saved high score when clicked, so they post the value stored at that moment, not one
 * captured when the view was built.
 */
package com.velberen.slideit;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutFragment extends Fragment {

	private TextView mCompanyNameTextView;
	private TextView mCompanyEmailTextView;
	private TextView mMusicCreditTextView;
	private TextView mGoogleConnectTextView;
	private TextView mRateUsTextView;
	private TextView mVersionTextView;
	private ImageView mGooglePlayImageView;
	private Button mHomeButton;

	private ImageView mShareGoogleImageView;
	private ImageView mShareFacebookImageView;
	private ImageView mShareTwitterImageView;
	private TextView mShareTextView;

	private MainActivity mActivity;

	public AboutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_about_layout, container, false);

		// The cast throws ClassCastException if any activity other than MainActivity hosts this
		// fragment, and every later call on mActivity depends on it.
		mActivity = (MainActivity) getActivity();

		mCompanyNameTextView = (TextView) view.findViewById(R.id.aboutCompanyTextView);
		mCompanyEmailTextView = (TextView) view.findViewById(R.id.aboutEmailTextView);
		mMusicCreditTextView = (TextView) view.findViewById(R.id.aboutMusicCreditTextView);
		mGoogleConnectTextView = (TextView) view.findViewById(R.id.aboutGoogleConnectTextView);
		mRateUsTextView = (TextView) view.findViewById(R.id.aboutRateUsTextView);
		mVersionTextView = (TextView) view.findViewById(R.id.aboutVersionName);

		mGooglePlayImageView = (ImageView) view.findViewById(R.id.aboutGooglePlayStoreImageView);
		mHomeButton = (Button) view.findViewById(R.id.aboutHomeButton);

		mShareTextView = (TextView) view.findViewById(R.id.aboutShareTextView);
		mShareGoogleImageView = (ImageView) view.findViewById(R.id.aboutShareGoogleImageView);
		mShareFacebookImageView = (ImageView) view.findViewById(R.id.aboutShareFacebookImageView);
		mShareTwitterImageView = (ImageView) view.findViewById(R.id.aboutShareTwitterImageView);

		// Set fonts
		Typeface tf = mActivity.getLocaleTypefaceBold();
		mRateUsTextView.setTypeface(tf);
		mVersionTextView.setTypeface(tf);
		mHomeButton.setTypeface(tf);
		mShareTextView.setTypeface(tf);
		mCompanyNameTextView.setTypeface(tf);
		mCompanyEmailTextView.setTypeface(tf);
		mMusicCreditTextView.setTypeface(tf);
		
		// Only the connect label gets a Roboto Bold face loaded from the app assets instead of the
		// locale typeface; createFromAsset throws if the file is not in the assets folder.
		Typeface tfRoboto = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Roboto-Bold.ttf");

		mGoogleConnectTextView.setTypeface(tfRoboto);

		// This code will make sure that back key is also handling here
		view.setFocusableInTouchMode(true);
		// The root view must be focusable in touch mode and hold focus, otherwise key events never
		// reach the listener set below.
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event is handled, so one press opens the menu once and not again
				// on the up event. Returning true consumes the back key, while false lets other
				// keys pass on.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					mActivity.startMenu();
					return true;
				}
				return false;
			}
		});

		// Labels are filled only after all view lookups, since updateContent writes to the connect
		// and version text views.
		updateContent();

		setListeneres();

		return view;
	}

	public void updateContent() {
		// Connection state is read on each call, so calling updateContent again after a connect or
		// disconnect flips the label between the disconnect and connect strings.
		if (mActivity.isGoogleConnected()) {
			mGoogleConnectTextView.setText(getString(R.string.disconnect));
		} else {
			mGoogleConnectTextView.setText(getString(R.string.connect));
		}
		
		// This value is shown only when the package lookup fails; with a versionName of "2.3" the
		// label reads "ver 2.3".
		String version = "2.0";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
        }
        mVersionTextView.setText("ver " + version);
	}

	/*
	 * This method will set all listeners necessary
	 */
	private void setListeneres() {

		mGoogleConnectTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				mActivity.googleConnectClicked();
			}
		});

		mHomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				mActivity.startMenu();
			}
		});

		mGooglePlayImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Opens this app's store page through the market scheme. If no activity can
					// handle the intent, startActivity throws and the catch logs it instead of
					// crashing.
					i.setData(Uri.parse("market://details?id=com.velberen.slideit"));
					startActivity(i);
				} catch (Exception e) {
					Log.e("SLIDE", "Issues while trying to access strore from about"+e.getMessage());
				}
			}
		});

		mShareGoogleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				// The score is read from preferences at click time and put into the format string,
				// so a stored 1200 fills the resource's integer placeholder.
				int highScore = UserPreferences.getUserHighScore(mActivity);
				String text = String.format(getString(R.string.google_share_profile), highScore);
				mActivity.shareOnGooglePlus(text);
			}
		});

		mShareFacebookImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				int highScore = UserPreferences.getUserHighScore(mActivity);
				String text = String.format(getString(R.string.facebook_share_profile), highScore);
				mActivity.shareOnFacebook(text);
			}
		});

		mShareTwitterImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClickSound();
				
				int highScore = UserPreferences.getUserHighScore(mActivity);
				// The Twitter text takes a second format argument, the app link string, after the
				// high score.
				String text = String.format(getString(R.string.twitter_share_profile), highScore,
						getString(R.string.app_link_net));
				mActivity.shareOnTwitter(text);
			}
		});

	}

}
