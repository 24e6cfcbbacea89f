package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs under the name of the calling screen's class.
 */
public class Logger2 {
    private final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 with(Context context) {
        return new Logger2(context.getClass().getSimpleName());
    }

    /** msg is a String.format pattern when args are given, else logged as it is. */
    public void log(String msg, Object... args) {
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}
