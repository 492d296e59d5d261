/*
 * Replacement for Tray (net.grandcentrix.tray, not served by Maven Central): a preference module
 * named `module`, kept in the SharedPreferences file of that name and written at once (commit), with
 * the put/get calls the app makes.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each module's values in a private SharedPreferences file named after the module,
 * committing every put at once.
 */
public class TrayPreferences {

    private final SharedPreferences preferences;

    /**
     * version is ignored here, unlike Tray, which uses it to run its module upgrade hooks.
     */
    public TrayPreferences(Context context, String module, int version) {
        preferences = context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean put(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean put(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean put(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
