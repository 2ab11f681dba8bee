/*
 * Static helpers over a single private preferences file, opened through the caller's Context by
 * getPrefs on every call. Getters called without a default return false, 0 or an empty string.
 * Every write commits synchronously. DEVICE_ID is the one key that clearPrefs keeps; the other
 * public key names are shared with callers.
 */
package com.velnoto.mp3.bluee.share;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSharedPrefs {

    public static final String DEVICE_ID = "device_id";
    private static String SHARED_PREFS_FILE_NAME = "beggar_suit_shared_prefs";

    public static String isnotfirsttime = "isnotfirsttime";
    public static String is_rate_clicked = "is_rate_clicked";

    public static void clearPrefs(Context context) {
        // The device id is read before the clear and written back afterwards. Example: a stored id
        // "x" is still "x" after the call. If no id was stored, getString returns "", so the key
        // then exists with an empty value.
        String device_id = getString(context, DEVICE_ID);

        getPrefs(context).edit().clear().commit();

        save(context, DEVICE_ID, device_id);
    }

    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return getPrefs(context).getBoolean(key, defaultVal);
    }

    public static float getFloat(Context context, String key) {
        return getPrefs(context).getFloat(key, 0f);
    }

    public static float getFloat(Context context, String key, float defaultVal) {
        return getPrefs(context).getFloat(key, defaultVal);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultVal) {
        return getPrefs(context).getInt(key, defaultVal);
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return getPrefs(context).getLong(key, defaultVal);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defaultVal) {
        return getPrefs(context).getString(key, defaultVal);
    }

    /**
     * The result of commit is not passed on; this method returns false in every case.
     */
    public static boolean removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
        return false;
    }

    public static void save(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void save(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void save(Context context, String key, String str) {
        getPrefs(context).edit().putString(key, str).commit();
    }

    /**
     * Boolean writes go through savePref rather than a save overload, so save(context, key, true)
     * does not store a boolean.
     */
    public static void savePref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
