package core.ui.prompt;

import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;

/**
 * Tells the user about a failed SDK request.
 */
public class ErrorNotifier {
    private static ErrorNotifier instance;

    public static synchronized ErrorNotifier getInstance() {
        if (instance == null) {
            instance = new ErrorNotifier();
        }
        return instance;
    }

    /**
     * Toasts the text of the error code arg1 (language key "EE_" + arg1); an unknown code shows
     * the generic error text with the code and str. closing is true when the screen closes right
     * after, and keeps the toast up longer.
     */
    public void showError(int what, int arg1, String str, boolean closing) {
        String key = "EE_" + arg1;
        String text = FunSDK.TS(key);
        if (text.equals(key)) {
            text = FunSDK.TS("Error_Code") + " " + arg1 + (str == null || str.isEmpty() ? "" : " (" + str + ")");
        }
        Toast.makeText(MyEyeApplication.getInstance(), text, closing ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
