package com.mobile.myeye.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.neutron.R;

/**
 * Alert with a title, a text and confirm/cancel buttons. The type decides what else shows: an
 * icon (error, success, warning), a spinner (progress), an input field (input) or a view added
 * by the caller (custom view). The type can change while the dialog is open.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int INPUT_TYPE = 6;
    public static final int CUSTOM_VIEW_TYPE = 7;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int alertType;
    private final ImageView iconView;
    private final View progressView;
    private final TextView titleView;
    private final TextView contentView;
    private final EditText inputView;
    private final FrameLayout customContainer;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        iconView = findViewById(R.id.sweet_icon);
        progressView = findViewById(R.id.sweet_progress);
        titleView = findViewById(R.id.title_text);
        contentView = findViewById(R.id.content_text);
        inputView = findViewById(R.id.input_text);
        customContainer = findViewById(R.id.custom_view_container);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        changeAlertType(alertType);
    }

    /** Shows the parts of the new type; the confirm button is hidden while progress shows. */
    public SweetAlertDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        int icon = 0;
        if (alertType == ERROR_TYPE) {
            icon = android.R.drawable.ic_delete;
        } else if (alertType == SUCCESS_TYPE) {
            icon = android.R.drawable.checkbox_on_background;
        } else if (alertType == WARNING_TYPE) {
            icon = android.R.drawable.ic_dialog_alert;
        }
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        progressView.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        inputView.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        customContainer.setVisibility(alertType == CUSTOM_VIEW_TYPE ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /** Setting a text also shows it. */
    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return showContentText(true);
    }

    public SweetAlertDialog showContentText(boolean show) {
        contentView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /** Setting a text also shows the cancel button, which is hidden until then. */
    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return showCancelButton(true);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** With no listener the button just closes the dialog. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Text typed into the field of an INPUT_TYPE dialog. */
    public String getInputText() {
        return inputView.getText().toString();
    }

    /** Puts view, heightPx high, into the body of a CUSTOM_VIEW_TYPE dialog. */
    public SweetAlertDialog addView(View view, int heightPx) {
        customContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return this;
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == confirmButton ? confirmListener : cancelListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
