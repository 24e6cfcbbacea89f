package core.app.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uikit.base.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class FormActivity extends BaseActivity {
        EditText edit;
        Bundle initialized;
        int clickedId;

        @Override
        public void initialize(Bundle bundle) {
            initialized = bundle == null ? new Bundle() : bundle;
            edit = new EditText(this);
            edit.setId(42);
            edit.setText("demo");
            edit.setOnClickListener(this);
            setContentView(edit);
        }

        @Override
        public void onClickId(int id) {
            clickedId = id;
        }
    }

    @Test
    public void initializeBuildsTheScreenAndClicksReachOnClickId() {
        FormActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();

        assertEquals("demo", activity.getTextById(42));
        activity.edit.performClick();
        assertEquals(42, activity.clickedId);
        // the screen in front is the one the shared progress dialog is shown on
        assertSame(activity, ActivityHelper.getActivity());
    }
}
