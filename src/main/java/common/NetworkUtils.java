package common;

import android.content.Context;

import app.util.CommonUtils;

public class NetworkUtils {

    /** True while there is an active network. */
    public static boolean isAvailable(Context context) {
        return CommonUtils.isActiveNetworkAvailable(context);
    }
}
