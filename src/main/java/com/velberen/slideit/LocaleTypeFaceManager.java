/*
 * Picks the bold and normal typefaces from bundled font assets by the device locale's country
 * code. The constructor loads both, and the getters reload them only if their field is null.
 */
package com.velberen.slideit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class LocaleTypeFaceManager {

	private String mLocale = "";
	private Typeface mTypeFaceBold = null;
	private Typeface mTypeFaceNormal = null;

	public LocaleTypeFaceManager(Context context) {
		initLocalTypeFace(context);
	}
	
	public void initLocalTypeFace(Context context) {
		// Uses the country code, such as "IL", not the language, so the choice follows the region
		// setting.
		mLocale = context.getResources().getConfiguration().locale.getCountry();
		Log.d("SLIDE", "Init LocaleTypeFace with local " +mLocale);
		mTypeFaceBold = Typeface.createFromAsset(context.getAssets(),
				"fonts/Berlin_Sans-Bold.ttf");
		mTypeFaceNormal = Typeface.createFromAsset(context.getAssets(),
				"fonts/Berlin_Sans.ttf");
		// A country containing "IL" gets one font file for both faces, so bold and normal look the
		// same.
		if (mLocale.contains("IL"))
		{
			mTypeFaceBold = Typeface.createFromAsset(context.getAssets(),
					"fonts/trashim.ttf");
			mTypeFaceNormal = Typeface.createFromAsset(context.getAssets(),
					"fonts/trashim.ttf");
			
		}
		// Loads the same defaults already loaded above.
		if (mLocale.contains("RU"))
		{
			mTypeFaceBold = Typeface.createFromAsset(context.getAssets(),
					"fonts/Berlin_Sans-Bold.ttf");
			mTypeFaceNormal = Typeface.createFromAsset(context.getAssets(),
					"fonts/Berlin_Sans.ttf");
		}
	}
	/**
	 * Return the locale type face (bold)
	 */
	public Typeface getTypefaceBold(Context context) {
		// Reinitialising reloads both faces, not only the bold one.
		if (mTypeFaceBold == null) {
			initLocalTypeFace(context);
		}
		return mTypeFaceBold;
	}
	/**
	 * Return the locale type face (normal)
	 */
	public Typeface getTypefaceNormal(Context context) {
		if (mTypeFaceNormal == null) {
			initLocalTypeFace(context);
		}
		return mTypeFaceNormal;
	}
}
