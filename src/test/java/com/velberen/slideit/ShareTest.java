/*
 * These tests check every share button. A click must start a chooser that wraps a plain-text
 * ACTION_SEND carrying the formatted share text. It must also record an analytics event in the
 * game's category, whose action names the network. share() makes the checks common to all buttons
 * and returns the text and the action. The end-game screen shares the score just played, while the
 * about and spin-timer screens share the saved high score.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ShareTest extends SlideItTestCase {

	private MainActivity activity;

	/** Clicks a share button and returns the text shared and the analytics action recorded. */
	private String[] share(int buttonId) {
		click(activity, buttonId);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The hits list lives on the analytics instance and grows with each share, so its last
		// entry is the event from this click.
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
		Map<String, String> event = hits.get(hits.size() - 1);
		assertEquals(GaManager.GA_EVENT_CATEGORY, event.get(HitBuilders.KEY_CATEGORY));
		return new String[] { send.getStringExtra(Intent.EXTRA_TEXT), event.get(HitBuilders.KEY_ACTION) };
	}

	@Test
	public void eachShareButtonSendsItsTextOutAndRecordsTheShare() {
		// The high score of 300 is saved before the activity starts. The end-game screen then
		// shows a score of 42, so the two cases can be told apart.
		UserPreferences.saveUserHighScore(app, 300);
		activity = startMain();
		activity.startEndGame(42);
		idle(0);
		String link = app.getString(R.string.app_link_net);

		String[] google = share(R.id.endGameShareGoogleImageView);
		assertEquals(app.getString(R.string.google_share_end_game, 42), google[0]);
		assertEquals(GaManager.GA_EVENT_SHARE_GOOGLE_ACTION, google[1]);
		String[] facebook = share(R.id.endGameShareFacebookImageView);
		assertEquals(app.getString(R.string.facebook_share_end_game, 42), facebook[0]);
		assertEquals(GaManager.GA_EVENT_SHARE_FACEBOOK_ACTION, facebook[1]);
		String[] twitter = share(R.id.endGameShareTwitterImageView);
		// Only the Twitter texts take the app link as a second format argument.
		assertEquals(app.getString(R.string.twitter_share_end_game, 42, link), twitter[0]);
		assertEquals(GaManager.GA_EVENT_SHARE_TWITTER_ACTION, twitter[1]);

		// About and the spin timer share the high score.
		click(activity, R.id.endGameHomeButton);
		click(activity, R.id.menuAboutButton);
		assertEquals(app.getString(R.string.twitter_share_profile, 300, link), share(R.id.aboutShareTwitterImageView)[0]);
		assertEquals(app.getString(R.string.google_share_profile, 300), share(R.id.aboutShareGoogleImageView)[0]);
		// Marking today's spin as used makes startWheel(false) open the spin-timer screen, which
		// has its own share button.
		UserPreferences.setSpinToday(app);
		activity.startWheel(false);
		idle(0);
		assertEquals(app.getString(R.string.facebook_share_profile, 300), share(R.id.spinTimerShareFacebookImageView)[0]);
	}
}
