/*
 * Static helpers that read and write the app's default SharedPreferences, mostly keyed by
 * PREF_KEY, whose KEY strings are the stored names. The key-only public overloads take their
 * Context from GlobalActivity.getInstance() and delegate to the Context-taking versions, each of
 * which opens an editor, sets one value and commits. Missing keys read back as defaults: 0, false,
 * an empty string or a new empty set, or null for the raw String-key getter. clearAllPrefs wipes
 * everything but carries the FCM token across the wipe.
 */
package app.com.dealsdray.fos.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.com.dealsdray.fos.activities.GlobalActivity;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefs {

    public static void putInt(PREF_KEY key, int value) {
        putInt(GlobalActivity.getInstance(), key, value);
    }

    public static int getInt(PREF_KEY key) {
        return getInt(GlobalActivity.getInstance(), key);
    }

    public static void putLong(PREF_KEY key, long value) {
        putLong(GlobalActivity.getInstance(), key, value);
    }

    public static long getLong(PREF_KEY key) {
        return getLong(GlobalActivity.getInstance(), key);
    }

    public static void putString(PREF_KEY key, String value) {
        putString(GlobalActivity.getInstance(), key, value);
    }
    public static void putStringSet(PREF_KEY key, Set<String> value) {
        putStringSet(GlobalActivity.getInstance(), key, value);

    }

    public static Set<String> getStringset(PREF_KEY key) {
        return getStringSet(GlobalActivity.getInstance(), key);
    }

    public static String getString(PREF_KEY key) {
        return getString(GlobalActivity.getInstance(), key);
    }

    public static void putBoolean(PREF_KEY key, boolean value) {
        putBoolean(GlobalActivity.getInstance(), key, value);
    }

    public static boolean getBoolean(PREF_KEY key) {
        return getBoolean(GlobalActivity.getInstance(), key);
    }


    private static void putInt(Context context, PREF_KEY key, int value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putInt(key.KEY, value);
        // commit() writes synchronously, so a read straight after sees the new value; its boolean
        // success result is ignored.
        settings.commit();
    }

    private static int getInt(Context context, PREF_KEY key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key.KEY, 0);
    }

    private static void putLong(Context context, PREF_KEY key, long value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putLong(key.KEY, value);
        settings.commit();
    }

    private static long getLong(Context context, PREF_KEY key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key.KEY, 0);
    }

    private static void putString(Context context, PREF_KEY key, String value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putString(key.KEY, value);
        settings.commit();
    }

    private static void putStringSet(Context context, PREF_KEY key, Set<String> value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putStringSet(key.KEY, value);
        settings.commit();

    }

    private static Set<String> getStringSet(Context context, PREF_KEY key) {

        // A new empty HashSet is returned for a missing key, so callers never get null here.
        return  PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key.KEY, new HashSet<>());
    }

    private static String getString(Context context, PREF_KEY key) {
        // Returning "" for a missing key means callers cannot tell an absent value from a stored
        // empty string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key.KEY, "");
    }

    private static void putBoolean(Context context, PREF_KEY key, boolean value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putBoolean(key.KEY, value);
        settings.commit();
    }

    /**
     * Unlike the other Context-taking methods this one is public, so it can be called with any
     * Context instead of GlobalActivity's instance.
     */
    public static boolean getBoolean(Context context, PREF_KEY key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key.KEY, false);
    }

    /**
     * Raw String keys share the same preferences file, so a raw key equal to a PREF_KEY's KEY
     * addresses the same entry.
     */
    public static void putString(String key, String value) {
        putString(GlobalActivity.getInstance(), key, value);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putString(key, value);
        settings.commit();
    }

    private static String getString(Context context, String key) {
        // null, unlike the enum-keyed getString, lets callers detect a key that was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String getString(String key) {
        return getString(GlobalActivity.getInstance(), key);
    }

    /**
     * The token must be read before clear() and written back after it; if no token was stored, it
     * comes back as an empty string entry. The read and rewrite use GlobalActivity's context, but
     * default preferences are per application, so they hit the same file as the clear.
     */
    public static void clearAllPrefs(Context context) {
        String fcmToken = SharedPrefs.getString(PREF_KEY.U_FCMTOKEN);

        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.clear();
        settings.commit();

        SharedPrefs.putString(PREF_KEY.U_FCMTOKEN, fcmToken);
    }

    /**
     * Unlike clearAllPrefs, this also removes the FCM token.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences.Editor settings;
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.clear();
        settings.commit();
    }

    /**
     * The constant names are only used in code, but the KEY strings are the persisted names, so
     * changing one leaves values saved under the old string unreadable.
     */
    public enum PREF_KEY {
        IS_LOGIN("islogin"),
        USER_ID("usedId"),
        U_MARKED("attendenceMarked"),
        U_NAME("name"),
        U_MOBILE("mobile"),
        FOS_ID("buyerId"),
        U_OTP("buyerOtpId"),
        U_DEVICEID("deviceId"),
        U_City("city"),
        U_STATENAME("stateName"),
        U_PINCODE("pincode"),
        U_EMAIL("email"),
        U_STATE("state"),
        U_COMMUNITYSEL("communitySel"),
        U_LATITUDE("latitude"),
        U_LONGITUDE("longitude"),
        U_CITYID("cityId"),
        U_STATEID("stateId"),
        U_ADDRESS("fos_address"),
        U_FCMTOKEN("fcmToken"),
        U_NOTIFICATION_COUNT("count"),
        U_LOCATION_ALLOTED("citiesArray"),
        U_EOD_LAT("eod_latitude"),
        U_EOD_LONG("eod_longitude"),
        U_EOD_ADDRESS("eod_address"),
        U_REFERRAL_ID("refrral_Id"),
        U_REPORTING_MANAGER("reporting_manager"),
        U_VISIT_LAT("visit_latitude"),
        U_VISIT_LONG("visit_longitude"),
        U_VISIT_ADDRESS("visit_address"),
        LOGIN_LOCATION_SEND("location_send"),
        FCM_TOKEN_SEND("fcm_id"),
        IS_BACKGROUND_PERMISSION_SHOW("is_back_perm_show");

        public final String KEY;

        PREF_KEY(String key) {
            this.KEY = key;
        }
    }

}
