package core.app.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import uikit.base.ActivityHelper;

/**
 * Base of the screens: registers with the SDK for results, builds the screen in initialize and
 * routes clicks to onClickId.
 */
public class BaseActivity extends FragmentActivity implements IFunSDKResult, View.OnClickListener, View.OnTouchListener {
    /** The edit panel whose keyboard a touch on the screen closes. */
    private static ScrollView editView;
    private int handlerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerId = FunSDK.RegUser(this);
        initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared progress dialog follows the screen in front.
        ActivityHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        FunSDK.UnRegUser(handlerId);
        // The progress dialog cannot outlive its window.
        if (ActivityHelper.getActivity() == this) {
            ActivityHelper.dismissProgress();
            ActivityHelper.init(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSavedState(outState);
    }

    /** Builds the screen; called from onCreate after the SDK registration. */
    public void initialize(Bundle savedInstanceState) {
    }

    public void onClickId(int id) {
    }

    @Override
    public void onClick(View v) {
        onClickId(v.getId());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void onStatusCode(int code) {
    }

    public void onSavedState(Bundle bundle) {
    }

    /** The SDK user handle of this screen. */
    public int getHandlerId() {
        return handlerId;
    }

    /** Text of the EditText or TextView with this id. */
    public String getTextById(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString();
    }

    public static void registerEditView(ScrollView scrollView) {
        editView = scrollView;
    }

    /** A touch closes the soft keyboard of this screen and of the registered edit panel. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (editView != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
        }
        return false;
    }
}
