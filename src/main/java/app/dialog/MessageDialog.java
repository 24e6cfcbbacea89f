/*
 * A titleless dialog built from dialog_message, with a text and one button. The caller sets the
 * button's label and click action before showing. The listener is set directly on the button, so a
 * click closes the dialog only if that listener does.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.neutron.R;

/**
 * A message with one confirm button.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;
    private final Button confirmButton;

    public MessageDialog(Context context) {
        super(context);
        // This call must come before setContentView; requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        messageView = findViewById(R.id.message_dialog_text);
        confirmButton = findViewById(R.id.message_dialog_ok);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    /** Shows the dialog; cancelable decides whether back closes it. */
    public void show(boolean cancelable) {
        setCancelable(cancelable);
        show();
    }

    /**
     * Shows the dialog with whatever cancelable state was last set.
     */
    public void open() {
        show();
    }
}
