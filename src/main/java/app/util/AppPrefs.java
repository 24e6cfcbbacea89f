/*
 * Wraps the private "app_prefs" SharedPreferences with typed getters and setters. Each getter
 * returns the given default when the key is absent. Each setter stores one key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (login, language, logging, device list options).
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context) {
        // Builds a new wrapper on each call. Android returns the same preferences object for a
        // name, so all wrappers see each other's writes.
        return new AppPrefs(context);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a following get already sees
        // the value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
