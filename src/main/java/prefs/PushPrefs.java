/*
 * Reads and writes strings in the private "push_prefs" preferences file; each getInstance call
 * builds a new wrapper over that file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push settings, such as the push token.
 */
public class PushPrefs {
    private final SharedPreferences prefs;

    private PushPrefs(Context context) {
        prefs = context.getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
    }

    public static PushPrefs getInstance(Context context) {
        return new PushPrefs(context);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs.edit().putString(key, value).apply();
    }
}
