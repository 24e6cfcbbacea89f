package uikit.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.neutron.R;

/**
 * Asks for one text (such as a device password), with OK, cancel and an optional
 * forgot-password link. dismiss(isClickOk) tells the dismiss listener which button closed it.
 */
public class InputDialog extends Dialog {

    public interface InputDialogListener {
        void onDismiss(DialogInterface dialog, boolean isClickOk);
    }

    private final TextView titleView;
    private final TextView tipView;
    private final EditText inputView;
    private final TextView forgetButton;
    private final Button cancelButton;
    private final Button confirmButton;
    private InputDialogListener dismissListener;
    /** False unless the dialog was closed with dismiss(true); back and cancel give false. */
    private boolean clickOk;

    private InputDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        titleView = findViewById(R.id.input_dialog_title);
        tipView = findViewById(R.id.input_dialog_tip);
        inputView = findViewById(R.id.input_dialog_edit);
        forgetButton = findViewById(R.id.input_dialog_forget);
        cancelButton = findViewById(R.id.input_dialog_cancel);
        confirmButton = findViewById(R.id.input_dialog_ok);
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog, clickOk);
                }
            }
        });
    }

    public static InputDialog create(Activity activity) {
        return new InputDialog(activity);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the tip under the title, led by name (e.g. the device name). */
    public void setTip(String name, String tip) {
        tipView.setText(name + "\n" + tip);
        tipView.setVisibility(View.VISIBLE);
    }

    /** Shows the link; a null listener leaves it without action. */
    public void setForgetPasswordButton(View.OnClickListener listener, String text) {
        forgetButton.setText(text);
        forgetButton.setOnClickListener(listener);
        forgetButton.setVisibility(View.VISIBLE);
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void setHintText(String hint) {
        inputView.setHint(hint);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnDismissListener(InputDialogListener listener) {
        dismissListener = listener;
    }

    /** Closes the dialog; the dismiss listener gets isClickOk. */
    public void dismiss(boolean isClickOk) {
        clickOk = isClickOk;
        dismiss();
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    /** Hidden input shows dots, as for a password. */
    public void setInputHidden(boolean hidden) {
        inputView.setInputType(InputType.TYPE_CLASS_TEXT
                | (hidden ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_NORMAL));
    }

    /** Focuses the field and opens the keyboard with the dialog. */
    public void requestInputFocus() {
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
