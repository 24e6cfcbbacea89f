/*
 * Drives the settings tab of the main screen under Robolectric, from the rows it shows to the
 * screens they open. Each test logs in through the LoginPageActivityTest helpers, opens the
 * settings tab, clicks a row, the logo or the privacy text, and builds the next activity from the
 * intent that click recorded on the application shadow. Shared state is reset before every test,
 * and preferences written through AppPrefs are read back to show that each screen stored the
 * user's choice.
 */
package app.devicelist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;import android.widget.*;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.*;
import com.mobile.myeye.service.LoggingService;
import com.mobile.neutron.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.AppSession;
import app.util.AppPrefs;
import app.util.CommonUtils;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    /**
     * The application's shadow records every started activity and service; started() and the
     * service check in the logo test read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the SDK stub and logging out means every test begins with no session and no
        // leftover stub state from an earlier test.
        StubWorld.reset();
        AppSession.getInstance().logout();
    }

    /**
     * The queue of started intents is cleared last, so started() returns only intents fired by the
     * test's own clicks and not anything launched while logging in or opening main.
     */
    private MainActivity settingsOf(String user, String pwd) {
        MainActivity main = LoginPageActivityTest.openMain(LoginPageActivityTest.login(user, pwd));
        main.findViewById(R.id.tab_settings).performClick();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static String text(View v) {
        // Concatenating with "" turns the CharSequence into a String, and a null text becomes
        // "null" instead of throwing.
        return "" + ((TextView) v).getText();
    }

    private Intent started() {
        // Pops one intent per call and gives null once the queue is empty; the logo test relies on
        // that null.
        return shadowOf(app).getNextStartedActivity();
    }

    private int background(View row, int action) {
        // Sends a single touch at (1,1) with the given action, then reads the row's background,
        // which must be a ColorDrawable or the cast fails.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void settingsPanelShowsLogoTitleRowsAndPrivacy() {
        View panel = settingsOf("demo", "demo123").settingsPanel.rootView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(((ImageView) panel.findViewById(R.id.myeye)).getDrawable());
        assertEquals("MyEye v1.0(1)", text(panel.findViewById(R.id.title)));
        assertEquals(FunSDK.TS("privacy_Key"), text(panel.findViewById(R.id.txt_Privacy_Statement)));
        LinearLayout rows = (LinearLayout) panel.findViewById(R.id.ll_settings);
        assertEquals(3, rows.getChildCount());   // user manager, divider, general
        assertEquals(FunSDK.TS("user_manager"), text(rows.getChildAt(0).findViewById(R.id.tv_setting_title)));
        assertEquals(FunSDK.TS("general"), text(rows.getChildAt(2).findViewById(R.id.tv_setting_title)));
        // Pressing the general row turns it little_grey and releasing it turns it white again.
        assertEquals(app.getColor(R.color.little_grey), background(rows.getChildAt(2), MotionEvent.ACTION_DOWN));
        assertEquals(app.getColor(android.R.color.white), background(rows.getChildAt(2), MotionEvent.ACTION_UP));

        // a restricted account (type 3) gets no user manager row
        AppSession.getInstance().logout();
        // Three children for the full account against one here means the divider goes along with
        // the user manager row.
        assertEquals(1, ((LinearLayout) settingsOf("viewer", "view123").findViewById(R.id.ll_settings)).getChildCount());
    }

    @Test
    public void rowsOpenUserManagerGeneralAndPrivacy() {
        MainActivity main = settingsOf("demo", "demo123");
        LinearLayout rows = (LinearLayout) main.findViewById(R.id.ll_settings);
        rows.getChildAt(0).performClick();
        // Building the activity from the started intent passes it the same extras the click
        // supplied.
        UserManagerActivity um = Robolectric.buildActivity(UserManagerActivity.class, started()).setup().get();
        assertEquals("demo", text(um.findViewById(R.id.um_account)));
        um.findViewById(R.id.um_logout).performClick();
        Intent i = started();
        assertEquals(LoginPageActivity.class.getName(), i.getComponent().getClassName());
        // CLEAR_TASK makes the login page replace the whole task, so back cannot return to the
        // settings screens after logout.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppSession.getInstance().getLoginState().isLoggedIn());

        // rows still belongs to the main screen built before logout; child 1 is the divider, so
        // the general row is child 2.
        rows.getChildAt(2).performClick();
        GeneralSettingActivity gs = Robolectric.buildActivity(GeneralSettingActivity.class, started()).setup().get();
        RadioGroup languages = (RadioGroup) gs.findViewById(R.id.gs_languages);
        languages.getChildAt(11).performClick();
        AppPrefs prefs = AppPrefs.getInstance(app);
        // The language index is stored under "is_language_auto"; choosing child 11 stores 11.
        assertEquals(11, prefs.getInt("is_language_auto", 0));
        languages.getChildAt(0).performClick();   // automatic
        // Reading with a default of -1 proves that 0 was actually written for the automatic choice
        // rather than simply missing.
        assertEquals(0, prefs.getInt("is_language_auto", -1));
        CheckBox search = (CheckBox) gs.findViewById(R.id.gs_search);
        assertTrue(search.isChecked());
        search.performClick();
        // The default of false in the read means true must have been stored by the click.
        assertTrue(prefs.getBoolean("Search_device", false));

        main.findViewById(R.id.txt_Privacy_Statement).performClick();
        PrivacyStatementActivity ps = Robolectric.buildActivity(PrivacyStatementActivity.class, started()).setup().get();
        assertEquals(FunSDK.TS("privacy_text"), text(ps.findViewById(R.id.privacy_text)));
    }

    /**
     * Opens the retrieve-password screen for a fixed serial number and returns its serial line,
     * whose wording shows which language is active.
     */
    private String serialNumberLine() {
        return text(Robolectric.buildActivity(RetrievePasswordActivity.class,
                new Intent().putExtra("DevSN", "a1b2c3d4e5f60001")).setup().get().findViewById(R.id.rp_sn));
    }

    @Test
    public void chosenLanguageIsShownAndKeptAtTheNextStart() throws Exception {
        GeneralSettingActivity gs = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        ((RadioGroup) gs.findViewById(R.id.gs_languages)).getChildAt(11).performClick();   // German
        assertEquals("German", text(gs.findViewById(R.id.gs_language_name)));
        assertEquals("Seriennummer: a1b2c3d4e5f60001", serialNumberLine());

        MyEyeApplication again = new MyEyeApplication();   // the app started again
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // attachBaseContext is protected in ContextWrapper, so it is reached by reflection; the
        // new application needs a base context before onCreate runs.
        attach.invoke(again, app.getBaseContext());
        again.onCreate();
        // onCreate reads the stored choice back, so index 11 survives the restart without the
        // settings screen being opened again.
        assertEquals(11, CommonUtils.getLanguageIndex());
        assertEquals("Seriennummer: a1b2c3d4e5f60001", serialNumberLine());
    }

    @Test
    public void eightLogoTapsWithinFiveSecondsOpenTheLogScreen() {
        MainActivity main = settingsOf("demo", "demo123");
        View logo = main.findViewById(R.id.myeye);
        for (int i = 0; i < 4; i++) logo.performClick();
        // lastClickTime is written directly; moving it 6000 ms back puts the four earlier taps
        // outside the five-second window, so they no longer count toward eight.
        main.settingsPanel.lastClickTime -= 6000;   // the first of them was 6 s ago
        for (int i = 0; i < 7; i++) logo.performClick();   // so the count started over: 7
        // Had the earlier four counted, eleven taps would have passed eight and started something;
        // null shows the count was reset.
        assertNull(started());
        logo.performClick();
        Intent i = started();
        assertEquals(LoggingActivity.class.getName(), i.getComponent().getClassName());

        LoggingActivity log = Robolectric.buildActivity(LoggingActivity.class, i).setup().get();
        // Opening the log screen starts LoggingService.
        assertEquals(LoggingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((TextView) log.findViewById(R.id.log_server)).setText("127.0.0.1");
        log.findViewById(R.id.log_save).performClick();
        assertEquals("127.0.0.1", AppPrefs.getInstance(app).getString("logging_server", ""));
        // the started service applies the settings; SDK requests are then logged
        Robolectric.buildService(LoggingService.class).create().startCommand(0, 1);
        LoginPageActivityTest.login("demo", "demo123");
        // Runs the work posted to the main looper so the SDK requests from the login are logged
        // before refresh.
        ShadowLooper.idleMainLooper();
        log.findViewById(R.id.log_refresh).performClick();
        ListView list = (ListView) log.findViewById(R.id.log_list);
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
