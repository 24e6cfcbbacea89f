package uikit.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mobile.neutron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    private final List<Boolean> results = new ArrayList<>();

    private InputDialog open(Activity activity) {
        final InputDialog dialog = InputDialog.create(activity);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(false);
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(true);
            }
        });
        dialog.setOnDismissListener(new InputDialog.InputDialogListener() {
            @Override
            public void onDismiss(DialogInterface d, boolean isClickOk) {
                results.add(isClickOk);
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void theButtonThatClosesTheDialogReachesOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InputDialog ok = open(activity);
        ((EditText) ok.findViewById(R.id.input_dialog_edit)).setText("secret");
        ok.findViewById(R.id.input_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ok.isShowing());
        assertEquals("secret", ok.getInputText());

        open(activity).findViewById(R.id.input_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open(activity).cancel(); // back key
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true, false, false), results);
    }
}
