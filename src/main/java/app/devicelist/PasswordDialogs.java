/*
 * Shows two modal dialogs, a confirmation and a device password prompt, both gated by one static
 * flag, `showing`, so that only one dialog from this class is open at a time. Each method returns
 * early if the flag is set or the network check fails. Otherwise it builds and shows the dialog,
 * then sets the flag, and the button and dismiss callbacks clear it again. The password dialog
 * passes the entered password, the decoded st_0_Devmac and the decoded st_4_loginName to
 * FunSDK.DevSetLocalPwd and reports the position to the listener. Closing it without OK finishes
 * the host activity.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.RetrievePasswordActivity;

import codec.ByteStringCodec;
import app.dialog.MessageDialog;
import app.listener.PasswordSetListener;
import common.NetworkUtils;
import uikit.widget.dialog.InputDialog;

public class PasswordDialogs extends BaseController {

    /**
     * Static, so it is shared by both methods and every caller in the process; while it is true,
     * further show calls are silently dropped rather than stacking dialogs.
     */
    public static boolean showing;

    /**
     * Assigns and returns the new value, so each callback can clear the flag in one call.
     */
    public static boolean setShowing(boolean isShowing) {
        return showing = isShowing;
    }

    /**
     * 显示确认对话框
     */
    public static final void showConfirmDialog(final Context context, final String message, final View.OnClickListener listener) {
        if (showing) {
            return;
        }

        // With no network, nothing is shown and the listener is never invoked.
        if (!NetworkUtils.isAvailable(context)) {
            return;
        }

        final MessageDialog dialog = new MessageDialog(context);

        dialog.setMessage(message);
        dialog.setConfirmButton(FunSDK.TS("Confirm"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before the caller's listener runs, so a listener that opens another
                // dialog from this class is not blocked by the guard.
                setShowing(false);

                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Covers dismissals that bypass Confirm, such as back or touch outside; without this the
        // flag would stay true and block every later dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setShowing(false);
            }
        });
        dialog.show(true);
        showing = true;
    }


    /**
     * 设备密码设置
     */
    public static final void showPasswordDialog(final Activity activity, final SDBDeviceInfo deviceInfoBean, final int position, final PasswordSetListener onPasswordSetListener, boolean canViewForgottenPsw) {
        if (showing) {
            return;
        }

        // A null device yields no dialog and no listener call.
        if (deviceInfoBean == null) {
            return;
        }

        if (!NetworkUtils.isAvailable(activity)) {
            return;
        }

        final InputDialog dialog = InputDialog.create(activity);
        dialog.setTitle(FunSDK.TS("input_password"));
        // With the flag set, the reset button opens RetrievePasswordActivity, passing the decoded
        // st_0_Devmac as "DevSN"; otherwise a tip naming the device is shown and the button gets a
        // null listener.
        if (canViewForgottenPsw) {
            dialog.setForgetPasswordButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                    intent.putExtra("DevSN", ByteStringCodec.decode(deviceInfoBean.st_0_Devmac));
                    activity.startActivity(intent);
                }
            }, FunSDK.TS("resetPassword"));
        } else {
            dialog.setTip(ByteStringCodec.decode(deviceInfoBean.st_1_Devname), FunSDK.TS("forget_password_error_dialog_tip"));
            dialog.setForgetPasswordButton(null, FunSDK.TS("resetPassword"));
        }
        dialog.setCancelText(FunSDK.TS("Cancel"));
        dialog.setConfirmText(FunSDK.TS("OK"));

        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setShowing(false);
                // Passes false, unlike the OK path's true; the dismiss listener below finishes the
                // activity when its isClickOk is false.
                dialog.dismiss(false);
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setShowing(false);
                dialog.dismiss(true);
                // The text is read after the dismiss call and passed on as typed, so empty input
                // goes through unchanged.
                String pwd = dialog.getInputText();
                FunSDK.DevSetLocalPwd(ByteStringCodec.decode(deviceInfoBean.st_0_Devmac), ByteStringCodec.decode(deviceInfoBean.st_4_loginName), pwd);
                if (onPasswordSetListener != null) {
                    onPasswordSetListener.onPasswordSet(position, ByteStringCodec.decode(deviceInfoBean.st_0_Devmac));
                }
            }
        });
        dialog.setOnDismissListener(new InputDialog.InputDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog, boolean isClickOk) {
                setShowing(false);
                // Any close other than OK ends the host activity, so declining the password leaves
                // the screen.
                if (!isClickOk) {
                    activity.finish();
                }
            }
        });

        dialog.setInputHidden(true);
        dialog.show();
        // Focus is requested only after show, once the input view is on screen.
        dialog.requestInputFocus();
        // Set after show. Cancel, OK and the dismiss listener clear it.
        showing = true;
    }
}
