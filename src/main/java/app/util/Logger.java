package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs under a given tag, or, through with(Context), under the name of the calling screen's class.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static Logger with(Context context) {
        return new Logger(context.getClass().getSimpleName());
    }

    /** msg is a String.format pattern when args are given, else logged as it is. */
    public void log(String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}
