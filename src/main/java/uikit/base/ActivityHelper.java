package uikit.base;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog shared by all screens, shown on the activity it is bound to.
 */
public class ActivityHelper {
    private static Activity activity;
    private static ProgressDialog progressDialog;
    private static boolean cancelable = true;

    /**
     * Binds the helper to current; null unbinds it. A dialog already shown stays with the window
     * of the activity it was shown on, and the next one is made for current.
     */
    public static void init(Activity current) {
        if (current != activity) {
            progressDialog = null;
            activity = current;
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void showProgress(String message) {
        if (activity == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Applies to the dialog now and to the next one shown. */
    public static void setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancelable);
        }
    }
}
