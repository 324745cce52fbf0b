/*
 * Plays against a live Parse server and reads its tables back over the REST API with the master
 * key, to check what UserPreferences saves. It covers the player's row on first start and its
 * reuse on the next start. It also covers the session row when a game ends, the row's update when
 * the next screen shows, and no writes while the server config turns saving off. The server URL,
 * app id and master key come from environment variables. Replies reach the app on the main looper,
 * so the waits alternate Robolectric idles with real sleeps.
 */
package com.velberen.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberen.slideit.SlideSquare.SlideDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Runs against the Parse server that parse-server/run-with-parse.sh brings up on this machine.
 */
public class ParseSyncTest extends SlideItTestCase {

	private static final String SERVER = System.getenv("PARSE_SERVER_URL");

	/**
	 * Sends one request and returns the whole body as one string, because the "\\A" delimiter
	 * makes the Scanner read it in a single token; an empty body gives an empty string.
	 * HttpURLConnection's getInputStream throws for an error status, so a failed call fails the
	 * test.
	 */
	private static String call(String method, String path, String body) throws Exception {
		assertNotNull("run the tests under parse-server/run-with-parse.sh", SERVER);
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", System.getenv("PARSE_APP_ID"));
		connection.setRequestProperty("X-Parse-Master-Key", System.getenv("PARSE_MASTER_KEY"));
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return all.hasNext() ? all.next() : "";
		}
	}

	private static JSONArray rows(String parseClass, String guestName) throws Exception {
		// The filter is a JSON object matching guestName, URL-encoded into the where parameter.
		String where = URLEncoder.encode("{\"guestName\":\"" + guestName + "\"}", "UTF-8");
		return new JSONObject(call("GET", "/classes/" + parseClass + "?where=" + where, null)).getJSONArray("results");
	}

	private static void setSaving(boolean on) throws Exception {
		// Sets both server config flags, saveUsers and saveGameSessions, to the same value.
		call("PUT", "/config", "{\"params\":{\"saveUsers\":" + on + ",\"saveGameSessions\":" + on + "}}");
	}

	/** Lets the app's Parse callbacks, posted to the main looper, run while the server answers. */
	private static void waitFor(String parseClass, String guestName, int count) throws Exception {
		// Polls up to 100 times, about 10 s counting both waits, until count rows exist. It does
		// not fail on timeout; the caller's assertions do.
		for (int i = 0; i < 100 && rows(parseClass, guestName).length() < count; i++) {
			idle(50);
			Thread.sleep(50);
		}
		idle(50);
	}

	private static void letParseWork() throws Exception {
		// A fixed 20 rounds, about 2 s, for checks where no new row appears to wait for: an
		// update, a reused row or no write.
		for (int i = 0; i < 20; i++) {
			idle(50);
			Thread.sleep(50);
		}
	}

	@Test
	public void thePlayerRowAndGameSessionsAreSavedOnTheServer() throws Exception {
		// A reply to the test before may still reach the app; it lands before this player starts.
		letParseWork();
		SharedPreferences preferences = app.getSharedPreferences(UserPreferences.SP_FILE, Context.MODE_PRIVATE);
		MainActivity activity = startMain();
		// The guest name saved on start is the key for every server query that follows.
		String guest = preferences.getString(UserPreferences.SP_KEY_USERNAME, null);
		waitFor(UserPreferences.PARSE_CLASS_USERS, guest, 1);
		JSONObject user = rows(UserPreferences.PARSE_CLASS_USERS, guest).getJSONObject(0);
		// The server row's objectId is kept in the preferences, and the next start finds the same
		// single row.
		assertEquals(user.getString("objectId"), preferences.getString(UserPreferences.SP_KEY_PARSE_OBJID, null));
		assertEquals(guest, user.getString(UserPreferences.PARSE_KEY_USER));
		assertEquals(0, user.getInt(UserPreferences.PARSE_KEY_HIGH_SCORE));
		// The locale is saved as the country code, a bar, then the display name of the default
		// locale.
		assertEquals("US | English (United States)", user.getString(UserPreferences.PARSE_KEY_LOCALE));

		// The next start uses the same row.
		activity.finish();
		activity = startMain();
		letParseWork();
		assertEquals(1, rows(UserPreferences.PARSE_CLASS_USERS, guest).length());

		// A game ends: its session is saved, and the row follows the new high score and perks.
		UserPreferences.setSoundIsOn(app, false);
		GameFragment game = startGame(activity);
		SlideGridLayout grid = grid(game);
		stopSquareTimer(grid);
		// Only the DOWN slide scores, so score, chains and slides are 1 each; the PERK_DOUBLE
		// square dragged 60 px appears only in the perks list.
		drag(place(grid, 0, 0, SlideDirection.DOWN), 0, 60);
		drag(place(grid, 1, 1, SlideDirection.PERK_DOUBLE), 0, 60);
		idle(1000);
		grid.finishGame();
		waitFor(UserPreferences.PARSE_CLASS_SESSION, guest, 1);
		JSONObject session = rows(UserPreferences.PARSE_CLASS_SESSION, guest).getJSONObject(0);
		assertEquals(1, session.getInt(UserPreferences.PARSE_KEY_SCORE));
		assertEquals(1, session.getInt(UserPreferences.PARSE_KEY_HIGH_SCORE));
		assertEquals(1, session.getInt(UserPreferences.PARSE_KEY_CHAINS));
		assertEquals(1, session.getInt(UserPreferences.PARSE_KEY_TOTAL_SLIDES));
		assertEquals("[PERK_DOUBLE]", session.getString(UserPreferences.PARSE_KEY_PERKS_LIST));
		assertEquals("US | English (United States)", session.getString(UserPreferences.PARSE_KEY_LOCALE));
		assertTrue(session.has(UserPreferences.PARSE_KEY_LAST_SPIN));

		// After the end screen's wait, a spin is recorded for today, and Home goes through
		// showScreen, which sends the row to Parse. The row then holds the new high score, the
		// perk, the sound flag and a real last spin.
		idle(3000);
		UserPreferences.setSpinToday(app);
		click(activity, R.id.endGameHomeButton);
		letParseWork();
		user = rows(UserPreferences.PARSE_CLASS_USERS, guest).getJSONObject(0);
		assertEquals(1, user.getInt(UserPreferences.PARSE_KEY_HIGH_SCORE));
		assertEquals("[PERK_DOUBLE]", user.getString(UserPreferences.PARSE_KEY_PERKS_LIST));
		assertFalse(user.getBoolean(UserPreferences.PARSE_KEY_SOUND_ON));
		assertFalse(user.getString(UserPreferences.PARSE_KEY_LAST_SPIN).contains("1970"));

		// With saving off on the server, a new player's start and game write nothing.
		setSaving(false);
		try {
			// Clearing the preferences makes the next start a new guest with a new name.
			preferences.edit().clear().commit();
			activity.finish();
			activity = startMain();
			letParseWork();
			String newGuest = preferences.getString(UserPreferences.SP_KEY_USERNAME, null);
			grid = grid(startGame(activity));
			grid.finishGame();
			letParseWork();
			assertEquals(0, rows(UserPreferences.PARSE_CLASS_USERS, newGuest).length());
			assertEquals(0, rows(UserPreferences.PARSE_CLASS_SESSION, newGuest).length());
		} finally {
			// Saving is switched back on in finally, even after a failed assertion, so later runs
			// write again.
			setSaving(true);
		}
	}
}
