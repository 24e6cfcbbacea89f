package app.devicelist;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Base of the panels: holds the activity and the panel's root view, and SDK results and clicks
 * for subclasses that register.
 */
public class BaseController implements View.OnClickListener, IFunSDKResult {
    protected FragmentActivity activity;
    protected View view;
    /** SDK user handle, set by subclasses that register with FunSDK.RegUser. */
    protected int handle;

    public BaseController() {
    }

    /** Keeps activity and view, then looks the panel's views up with findViews. */
    public BaseController(FragmentActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        findViews();
    }

    public void findViews() {
    }

    /**
     * For panels to release what they hold (RecordsPanel and PictureGridController override it);
     * the base holds nothing.
     */
    public void onDetach() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /** Replaces the text of every TextView under group by its translation, FunSDK.TS(text). */
    public void translateTexts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                translateTexts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                text.setText(FunSDK.TS(text.getText().toString()));
            }
        }
    }

    public ViewGroup getViewGroup(View v) {
        return (ViewGroup) v;
    }
}
