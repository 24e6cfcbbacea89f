/*
 * One delayed runnable on the main looper finishes the activity. onActivity removes any pending
 * post before posting again, so only one is ever pending, and shutdown cancels it.
 */
package core.app.common.scan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the activity after five minutes without a scan; onActivity starts the wait again.
 */
public class InactivityTimer {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // The first wait starts at construction.
        onActivity();
    }

    public void onActivity() {
        shutdown();
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
