package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.StubWorld;
import com.mobile.myeye.activity.*;
import com.mobile.myeye.service.LoggingService;
import com.mobile.neutron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.AppSession;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubWorld.reset();
        AppSession.getInstance().logout();
    }

    /** Logs in and opens the settings tab of the main screen. */
    private static MainActivity settingsOf(String user, String pwd) {
        MainActivity main = LoginPageActivityTest.openMain(LoginPageActivityTest.login(user, pwd));
        main.findViewById(R.id.tab_settings).performClick();
        return main;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String started(Class<?> expected) {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void settingsPanelShowsLogoTitleRowsAndPrivacy() {
        MainActivity main = settingsOf("demo", "demo123");
        View panel = main.settingsPanel.rootView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.myeye).getVisibility());
        assertEquals("MyEye v1.0(1)", text(panel.findViewById(R.id.title)));
        assertEquals("Privacy statement", text(panel.findViewById(R.id.txt_Privacy_Statement)));
        LinearLayout rows = (LinearLayout) panel.findViewById(R.id.ll_settings);
        assertEquals(3, rows.getChildCount());   // user manager, divider, general
        assertEquals("User manager", text(rows.getChildAt(0).findViewById(R.id.tv_setting_title)));
        assertEquals("General", text(rows.getChildAt(2).findViewById(R.id.tv_setting_title)));

        View row = rows.getChildAt(2);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(app.getColor(R.color.little_grey), ((ColorDrawable) row.getBackground()).getColor());
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(app.getColor(android.R.color.white), ((ColorDrawable) row.getBackground()).getColor());

        // a restricted account (type 3) gets no user manager row
        AppSession.getInstance().logout();
        rows = (LinearLayout) settingsOf("viewer", "view123").settingsPanel.rootView.findViewById(R.id.ll_settings);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void rowsOpenUserManagerGeneralAndPrivacy() {
        LinearLayout rows = (LinearLayout) settingsOf("demo", "demo123").findViewById(R.id.ll_settings);
        shadowOf(app).clearNextStartedActivities();

        rows.getChildAt(0).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        UserManagerActivity um = Robolectric.buildActivity(UserManagerActivity.class, i).setup().get();
        assertEquals("demo", text(um.findViewById(R.id.um_account)));
        um.findViewById(R.id.um_logout).performClick();
        i = shadowOf(um).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppSession.getInstance().getLoginState().isLoggedIn());

        rows.getChildAt(2).performClick();
        GeneralSettingActivity gs = Robolectric.buildActivity(GeneralSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RadioGroup languages = (RadioGroup) gs.findViewById(R.id.gs_languages);
        assertEquals(13, languages.getChildCount());
        languages.getChildAt(11).performClick();   // German
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertEquals(11, prefs.getInt("is_language_auto", 0));
        assertEquals("German", text(gs.findViewById(R.id.gs_language_name)));
        languages.getChildAt(0).performClick();    // automatic
        assertEquals(0, prefs.getInt("is_language_auto", -1));
        CheckBox search = (CheckBox) gs.findViewById(R.id.gs_search);
        assertTrue(search.isChecked());
        search.performClick();
        assertTrue(prefs.getBoolean("Search_device", false));

        rows.getRootView().findViewById(R.id.txt_Privacy_Statement).performClick();
        PrivacyStatementActivity ps = Robolectric.buildActivity(PrivacyStatementActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(text(ps.findViewById(R.id.privacy_text)).startsWith("MyEye keeps"));
    }

    @Test
    public void eightLogoTapsWithinFiveSecondsOpenTheLogScreen() {
        MainActivity main = settingsOf("demo", "demo123");
        View logo = main.findViewById(R.id.myeye);
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < 4; i++) logo.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        for (int i = 0; i < 7; i++) logo.performClick();   // the slow run started over: 7 counted
        assertNull(shadowOf(app).getNextStartedActivity());
        logo.performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoggingActivity.class.getName(), i.getComponent().getClassName());

        LoggingActivity log = Robolectric.buildActivity(LoggingActivity.class, i).setup().get();
        assertEquals(LoggingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((TextView) log.findViewById(R.id.log_server)).setText("127.0.0.1");
        log.findViewById(R.id.log_save).performClick();
        assertEquals("127.0.0.1", AppPrefs.getInstance(app).getString("logging_server", ""));
        // the service the activity started, applying the saved settings
        Robolectric.buildService(LoggingService.class).create().startCommand(0, 1);
        LoginPageActivityTest.login("demo", "demo123");   // SDK requests, each logged
        ShadowLooper.idleMainLooper();
        log.findViewById(R.id.log_refresh).performClick();
        ListView list = (ListView) log.findViewById(R.id.log_list);
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getItem(0).toString().contains(": "));
    }
}
