package com.mobile.myeye.view.sweetAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    @Test
    public void inputTypeHandsTheTextToConfirmAndProgressHidesConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] typed = new String[1];
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 6).setTitleText("Name").setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        typed[0] = d.getInputText();
                        d.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    }
                });
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.input_text).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_button).getVisibility());

        ((EditText) dialog.findViewById(R.id.input_text)).setText("Home");
        dialog.findViewById(R.id.confirm_button).performClick();

        assertEquals("Home", typed[0]);
        assertTrue(dialog.isShowing());
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, dialog.getAlerType());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.input_text).getVisibility());

        // the result turns it into a message whose button, without a listener, closes it
        dialog.setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
