/*
 * Keeps the player's settings in one private SharedPreferences file and sends chosen data to
 * Parse. initUser must run first: it loads or creates the guest name, picks the Google or guest
 * name, and caches the locale, last-spin text, perks text and stored Parse object id in static
 * fields, then fetches the remote config in the background. Both config flags start false, so
 * updateUserToParse and saveGameSessionToParse do nothing until that config arrives and enables
 * them. When user saving is enabled and no id is stored, generateNewObjectId creates the remote
 * row whose id later updates reuse.
 */
package com.velberen.slideit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.parse.ConfigCallback;
import com.parse.GetCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * All state is static and shared by every caller, and the cached Parse fields hold nothing useful
 * until initUser has run.
 */
public class UserPreferences
{

    //Parse Constants
    public static final String PARSE_CLASS_USERS               = "UsersList";
    /**
     * Field names of the UsersList row; the user, guest name, high score, locale, perks and
     * last-spin keys are reused for GameSession rows.
     */
    public static final String PARSE_KEY_GUEST_NAME            = "guestName";
    public static final String PARSE_KEY_USER                  = "userName";
    public static final String PARSE_KEY_HIGH_SCORE            = "highScore";
    public static final String PARSE_KEY_TOTAL_SLIDES          = "totalSlides";
    public static final String PARSE_KEY_LOCALE                = "locale";
    public static final String PARSE_KEY_PERKS_LIST            = "perksList";
    public static final String PARSE_KEY_LAST_SPIN             = "lastSpin";
    public static final String PARSE_KEY_SOUND_ON              = "soundOn";

    public static final String PARSE_CLASS_SESSION             = "GameSession";
    public static final String PARSE_KEY_SCORE                 = "score";
    public static final String PARSE_KEY_CHAINS                = "maxChains";

    /**
     * Boolean remote-config keys read in getParseConfigs; a missing key counts as false.
     */
    public static final String PARSE_KEY_CONFIG_SAVE_USERS     = "saveUsers";
    public static final String PARSE_KEY_CONFIG_SAVE_SESSIONS  = "saveGameSessions";

    //SharedPreferences Constants
    public static final String SP_FILE                    = "userSharedPref";
    public static final String SP_KEY_USERNAME            = "guestUserName";
    public static final String SP_KEY_PARSE_OBJID         = "parseObjectId";
    public static final String SP_KEY_HIGH_SCORE          = "highScore";
    public static final String SP_KEY_HELP                = "displayHelp";
    public static final String SP_KEY_SOUND               = "soundOn";
    public static final String SP_KEY_LAST_SPIN           = "lastSpin";
    public static final String SP_KEY_PERKS               = "perks";

    /**
     * generateGuestName appends a random number from 0 to 99999 to this prefix.
     */
    public static final String GUEST_PREFIX               = "Player_";

    private static String guestName;
    /**
     * The Google display name when a client is given, otherwise a copy of guestName.
     */
    private static String googleName;

    //Admin Variables control which methods to send online data
    private static boolean saveUsersToParse = false;
    private static boolean saveGameSessionsToParse = false;

    /**
     * Built in initUser as "country | display name", for example "US | English (United States)".
     */
    private static String locale;
    /**
     * An empty string means no remote row exists yet; the Parse methods treat null and empty
     * alike.
     */
    private static String parseObjectId;

    /**
     * Text copies sent to Parse; set in initUser and refreshed by setSpinToday and saveUserPerks.
     */
    private static String parseLastSpinDate;
    private static String parsePerksList;


    public static void initUser(Context activity, GoogleApiClient googleClient)
    {
        SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        // The default argument is built on every call, but the random name is used only when no
        // name is stored yet.
        guestName = sp.getString(SP_KEY_USERNAME, generateGuestName());

        //It should already be connected
        if(googleClient !=null) {
            // Only the Google name changes here; guestName stays the stored or generated one.
            googleName = Plus.PeopleApi.getCurrentPerson(googleClient).getDisplayName();
        }
        else
        {
            //Player not signed in, use the guest name
            googleName = guestName;
        }

        // Writing the name back makes a newly generated guest name stay the same on later
        // launches.
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_USERNAME, guestName);
        editor.commit();

        //Locale
        final String country = activity.getResources().getConfiguration().locale.getCountry();
        final String displayCountry = activity.getResources().getConfiguration().locale.getDisplayName();
        locale = country+" | "+displayCountry;

        // With no spin stored this is the text of the epoch date.
        parseLastSpinDate = getLastSpinDate(activity).toString();
        // Starts as the list text of the perks kept in preferences; saveUserPerks replaces it.
        parsePerksList = loadUserPerks(activity).toString();
        parseObjectId = getParseOjectId(activity);

        // Called last so that generateNewObjectId, run from the config callback, finds the names
        // and locale already set.
        getParseConfigs(activity);
    }

    public static void printNames(){
        Log.d("SLIDE", "guest "+guestName+" | google "+googleName);
    }

    private static void  getParseConfigs(final Context activity)
    {
        // The callback runs later; on an error both flags keep their current values.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    saveUsersToParse = config.getBoolean(PARSE_KEY_CONFIG_SAVE_USERS, false);
                    saveGameSessionsToParse = config.getBoolean(PARSE_KEY_CONFIG_SAVE_SESSIONS, false);

                    Log.d("SLIDE", "CONFIG : saveUserToParse = " + saveUsersToParse + " | saveSessions = " + saveGameSessionsToParse);

                    //Generate new objectId if needed
                    if (saveUsersToParse && (parseObjectId == null || parseObjectId.isEmpty())) {
                        generateNewObjectId(activity);
                    }


                } else {
                    Log.d("SLIDE", "Error while getting Parse configs : " + e.getMessage());
                }
            }
        });
    }

    private static String getParseOjectId(Context activity)
    {
        // Returns "" when no id has been saved, which getParseConfigs treats as needing a new row.
        return activity.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(SP_KEY_PARSE_OBJID, "");
    }

    /**
     * The new row holds only names, high score and locale; perks, last spin and sound are added by
     * a later updateUserToParse. On success the id goes to both the static field and preferences,
     * so later launches reuse the same row.
     */
    private static void generateNewObjectId(final Context activity)
    {
        final ParseObject userObject = new ParseObject(PARSE_CLASS_USERS);
        userObject.put(PARSE_KEY_GUEST_NAME, guestName);
        userObject.put(PARSE_KEY_USER, googleName);
        userObject.put(PARSE_KEY_HIGH_SCORE, getUserHighScore(activity));
        userObject.put(PARSE_KEY_LOCALE, locale);

        userObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    parseObjectId = userObject.getObjectId();
                    saveUserParseObjectId(activity, parseObjectId);
                    Log.d("SLIDE", "New Parse objectId " + parseObjectId);
                } else {
                    Log.d("SLIDE", "Error while saving Parse User object : " + e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing unless user saving is enabled and a row id is known; it fetches the row by id,
     * overwrites every user field and saves it in the background.
     */
    public static void updateUserToParse(final Context activity)
    {
        if(saveUsersToParse && parseObjectId!=null && !parseObjectId.isEmpty()) {
            Log.d("SLIDE", "Saving user to parse " + parseObjectId);

            // Read now, before the fetch, so the saved values are those current at the time of the
            // call.
            final int highScore = getUserHighScore(activity);
            final boolean soundOn = isSoundOn(activity);

            ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_CLASS_USERS);
            query.getInBackground(parseObjectId, new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject userObject, ParseException e) {
                    if (e == null && userObject != null) {
                        userObject.put(PARSE_KEY_GUEST_NAME, guestName);
                        userObject.put(PARSE_KEY_USER, googleName);
                        userObject.put(PARSE_KEY_HIGH_SCORE, highScore);
                        userObject.put(PARSE_KEY_LOCALE, locale);
                        userObject.put(PARSE_KEY_PERKS_LIST, parsePerksList);
                        userObject.put(PARSE_KEY_LAST_SPIN, parseLastSpinDate);
                        userObject.put(PARSE_KEY_SOUND_ON, soundOn);

                        userObject.saveInBackground();
                    } else {
                        Log.d("SLIDE", "error while saving user data to parse " + e.getMessage());
                    }
                }
            });
        }
    }

    private static void saveUserParseObjectId(Context activity, String objectId)
    {
        SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_PARSE_OBJID, objectId);
        editor.commit();
    }

    /**
     * Overwrites the stored value without comparing, so callers must decide whether the score is a
     * new best.
     */
    public static void saveUserHighScore(Context activity, final int highScore)
    {
        SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_KEY_HIGH_SCORE, highScore);

        editor.commit();
    }

    /**
     * Returns 0 when no score has been saved.
     */
    public static int getUserHighScore(Context activity)
    {
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_HIGH_SCORE, 0);
    }

    public static void setDisplayHelp(Context activity, final boolean displayHelp)
    {
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_HELP, displayHelp);

        editor.commit();
    }

    public static boolean shouldDisplayHelp(Context activity)
    {
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        // Defaults to true, so help shows on first run until setDisplayHelp(false) is called.
        return sp.getBoolean(SP_KEY_HELP, true);
    }

    public static void setSoundIsOn(Context activity, final boolean soundOn)
    {
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_SOUND, soundOn);

        editor.commit();
    }

    public static boolean isSoundOn(Context activity)
    {
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        // Sound counts as on until setSoundIsOn(false) is stored.
        return sp.getBoolean(SP_KEY_SOUND, true);
    }

    /**
     * Stores the current time in milliseconds and refreshes parseLastSpinDate, so later Parse
     * writes carry the new date.
     */
    public static void setSpinToday(Context activity){
        final Date curDate = new Date();

        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_KEY_LAST_SPIN, curDate.getTime());

        editor.commit();

        parseLastSpinDate = curDate.toString();
    }

    /***
     * Returns last day user spun the wheel of fortune
     */
    private static Date getLastSpinDate(Context activity){
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);

        // A missing value becomes 0, the epoch, so a player who never spun shows a gap of many
        // days and may spin.
        long lastSpinMillis = sp.getLong(SP_KEY_LAST_SPIN, new Date(0).getTime());

        Date date = new Date(lastSpinMillis);
        Log.d("SLIDE", "getLastSpinDate date is "+date.toString());
        return date;
    }

    /***
     * Allows only one spin per day
     */
    public static boolean canSpinToday(Context activity){
        // TimeUnit.convert truncates toward zero, so any gap under 24 hours gives 0 days and
        // returns false. For example, a spin 23 hours ago gives 0 (no spin) and one 25 hours ago
        // gives 1 (may spin).
        Date lastSpin = getLastSpinDate(activity);
        Date curDate = new Date();

        long diffInMillies = curDate.getTime() - lastSpin.getTime();
        long diffInDays = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

        //No spin within the past day
        return diffInDays != 0;
    }

    /**
     * Subtracts the time since the last spin from 86,400,000 ms in a day. For example, a spin 20
     * hours ago leaves 14,400,000 ms; once a full day has passed the result is negative.
     */
    public static long getMillisTillNextSpin(Context activity){
        Date lastSpin = getLastSpinDate(activity);
        Date curDate = new Date();

        long millisInDay = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
        long toSpinMillis = millisInDay - (curDate.getTime() - lastSpin.getTime());

        Log.d("SLIDE","You Can Spin in "+toSpinMillis+" ms");
        return toSpinMillis;
    }

    /**
     * Sends one row per call only when session saving is enabled, without waiting for the result,
     * using the cached names, perks text, last spin and locale.
     */
    public static void saveGameSessionToParse(int score, int savedHighScore, int maxChain, int squaresSlided){
        if(saveGameSessionsToParse) {

            ParseObject gameScore = new ParseObject(PARSE_CLASS_SESSION);
            gameScore.put(PARSE_KEY_USER, googleName);
            gameScore.put(PARSE_KEY_GUEST_NAME, guestName);
            gameScore.put(PARSE_KEY_SCORE, score);
            gameScore.put(PARSE_KEY_HIGH_SCORE, savedHighScore);
            gameScore.put(PARSE_KEY_CHAINS, maxChain);
            gameScore.put(PARSE_KEY_TOTAL_SLIDES, squaresSlided);
            gameScore.put(PARSE_KEY_PERKS_LIST, parsePerksList);
            gameScore.put(PARSE_KEY_LAST_SPIN, parseLastSpinDate);
            gameScore.put(PARSE_KEY_LOCALE, locale);
            gameScore.saveInBackground();

            Log.d("SLIDE", "Saved GameSession To parse");
        }
    }

    /**
     * Stores the directions in a JSON array whose elements loadUserPerks reads back as strings.
     */
    public static void saveUserPerks(Context activity, LinkedList<SlideSquare.SlideDirection> perks){

        JSONArray array = new JSONArray();

        for(SlideSquare.SlideDirection perk:perks)
        {
            array.put(perk);
        }

        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_PERKS, array.toString());

        editor.commit();

        // The Parse copy uses the list's own text form, such as "[PERK_CLEAR, PERK_DOUBLE]", not
        // the JSON.
        parsePerksList = perks.toString();

        Log.d("SLIDE","saved user perks = "+perks.toString()+" | JSON is "+array.toString());
    }

    /**
     * Returns an empty list when nothing is stored ("[]"). Any exception, such as bad JSON or a
     * non-string element, is logged and the perks read before it are returned.
     */
    public static LinkedList<SlideSquare.SlideDirection> loadUserPerks(Context activity){
        final LinkedList<SlideSquare.SlideDirection> perksList = new LinkedList<SlideSquare.SlideDirection>();
        final SharedPreferences sp = activity.getSharedPreferences( SP_FILE, Context.MODE_PRIVATE);
        final String jsonString = sp.getString(SP_KEY_PERKS, "[]");

        Log.d("SLIDE", "loeding user perks json = "+jsonString);

        try {
            final JSONArray jsonArray = new JSONArray(jsonString);

            for(int i=0; i<jsonArray.length(); i++){
                final String localPerk = (String)jsonArray.get(i);
                final SlideSquare.SlideDirection type = perkJsonToDirection(localPerk);

                // Elements that match no perk name map to NONE and are left out.
                if(type!= SlideSquare.SlideDirection.NONE){
                    perksList.add(type);
                }
            }
        } catch (Exception e) {
            Log.e("SLIDE","Failed to load perks from userPreferences : "+e.getMessage());
        }

        Log.d("SLIDE","loeded user perks = "+perksList.toString());

        return perksList;
    }

    public static int getPerksCount(Context activity){
        final SharedPreferences sp = activity.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        final String jsonString = sp.getString(SP_KEY_PERKS, "[]");
        // Counts commas instead of parsing, so it counts every stored element, including any
        // loadUserPerks would drop. For example, three elements have two commas and give 3.
        int perksCount = jsonString.length() - jsonString.replace(",", "").length() + 1;

        // "[]" has no commas and would count as 1, so it is set to 0 here.
        if(jsonString.equals("[]"))
        {
            perksCount = 0;
        }

        Log.d("SLIDE","getPerkCount is "+perksCount);

        return perksCount;
    }

    /**
     * Matches substrings in this order and the first match wins; text matching none of them gives
     * NONE.
     */
    private static SlideSquare.SlideDirection perkJsonToDirection(String perkJson){
        if (perkJson.contains("CLEAR")){
            return SlideSquare.SlideDirection.PERK_CLEAR;
        }
        else if (perkJson.contains("DOUBLE")){
            return SlideSquare.SlideDirection.PERK_DOUBLE;
        }
        else if(perkJson.contains("TAP")){
            return SlideSquare.SlideDirection.PERK_ONLY_TAP;
        }
        else if(perkJson.contains("BOMB")){
            return SlideSquare.SlideDirection.PERK_NO_BOMB;
        }
        else if(perkJson.contains("TIMER")){
            return SlideSquare.SlideDirection.PERK_RESET_TIMER;
        }

        else return SlideSquare.SlideDirection.NONE;
    }


    private static String generateGuestName(){
        // Values range from 0 to 99999, so two players can get the same guest name.
        final int randId = (int)(Math.random()*100000);
        return GUEST_PREFIX+randId;
    }
}
