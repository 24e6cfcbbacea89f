/*
 * Builds the settings screen inside rootView: the logo, a title with the app version, a privacy
 * link and rows added to settingsContainer. Every clickable view is tagged with a SettingKey, and
 * the one onClick dispatches on that tag to open activities, start an update check or count logo
 * taps. The constructor runs initViews, registers the panel with FunSDK.RegUser so results arrive
 * in OnFunSDKResult, creates progressDialog and refreshes the user state. An update check shows an
 * ActivityHelper progress, and a result of 5007 dismisses it.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.activity.GeneralSettingActivity;
import com.mobile.myeye.activity.LoggingActivity;
import com.mobile.myeye.activity.PrivacyStatementActivity;
import com.mobile.myeye.activity.UserManagerActivity;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.neutron.R;

import app.util.CommonUtils;

import app.AppSession;
import app.dialog.MessageDialog;
import uikit.base.ActivityHelper;

public class SettingsPanel implements View.OnClickListener, IFunSDKResult {

    public Context context;
    public View rootView;
    public LayoutInflater inflater;

    public LinearLayout settingsContainer;
    public ImageView logoView;
    public TextView titleView;
    public TextView privacyView;
    /**
     * Counts logo taps in the current five-second window that starts at lastClickTime.
     */
    public int clickCount;
    public long lastClickTime;
    public String appVersion;
    /**
     * When set, UPDATE opens it instead of starting a progress-backed check.
     */
    public MessageDialog updater;
    public SweetAlertDialog progressDialog;

    public SettingsPanel(Context context, View rootView) {
        // Created but never kept, so nothing posts to it
        new Handler() {
            public void handleMessage(Message msg) {
                // Message 0 switches progressDialog to a waiting state; 1 and 2 set an OK button,
                // clear listeners and set the success or failure title.
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null) {
                            progressDialog.setTitleText(FunSDK.TS("Waiting2")).showCancelButton(false).showContentText(false)
                                    .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        }
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.showContentText(false).setConfirmText(FunSDK.TS("OK")).showCancelButton(false)
                                    .setCancelClickListener(null).setConfirmClickListener(null);
                            progressDialog.setTitleText(FunSDK.TS("Send_Message_Success")).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                        break;
                    case 2:
                        if (progressDialog != null) {
                            progressDialog.showContentText(false).setConfirmText(FunSDK.TS("OK")).showCancelButton(false)
                                    .setCancelClickListener(null).setConfirmClickListener(null);
                            progressDialog.setTitleText(FunSDK.TS("Send_Message_Failure")).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        this.context = context;
        this.rootView = rootView;

        inflater = LayoutInflater.from(context);

        initViews();
        // After this, SDK results for this panel are delivered to OnFunSDKResult.
        FunSDK.RegUser(this);
        progressDialog = new SweetAlertDialog(context);
        AppSession.getInstance().getUserState().refresh();
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        // The context must be an Activity or this cast fails; results that arrive while it is
        // finishing are ignored.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return 0;
        }

        switch (msg.what) {
            case 5007: {
                // Closes the ActivityHelper progress, such as the one UPDATE opens.
                ActivityHelper.dismissProgress();
                break;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {

        Object tag = v.getTag();
        // Views without a SettingKey tag, including null tags, are ignored.
        if (tag == null || !(tag instanceof SettingKey)) {
            return;
        }

        // LOG_SETTING reuses this empty intent through setClass; other branches replace it.
        Intent intent = new Intent();
        switch ((SettingKey) tag) {
            case FEEDBACK:
                break;
            case SEND_LOG:
                break;
            case UPDATE:
                if (updater != null) {
                    updater.open();
                } else {
                    // ActivityHelper is re-initialised with this context when it has no activity
                    // or its activity is finishing, so the progress attaches to a live screen.
                    if (ActivityHelper.getActivity() == null || ActivityHelper.getActivity().isFinishing()) {
                        ActivityHelper.init((Activity) context);
                    }
                    ActivityHelper.setCancelable(true);
                    ActivityHelper.showProgress(FunSDK.TS("Check_Update"));
                }
                break;
            case USER:
                intent = new Intent(context, UserManagerActivity.class);
                context.startActivity(intent);
                break;
            case DEVICE_UPDATE_TYPE:
                break;
            case AUTO_LIGHT:
                break;
            case DECODING_TYPE:
                break;
            case STREAM_CLICK:
                break;
            case ALARM:
                break;
            case LOG_SETTING:
                // Eight taps on the logo within five seconds open the log screen
                if ((System.currentTimeMillis() - lastClickTime) > 5 * 1000) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 1;
                } else if (++clickCount == 8) {
                    Toast.makeText(context, FunSDK.TS("Log_pattern"), Toast.LENGTH_SHORT).show();
                    intent.setClass(context, LoggingActivity.class);
                    context.startActivity(intent);
                    clickCount = 0;
                }
                break;
            case GENERAL:
                intent = new Intent(context, GeneralSettingActivity.class);
                context.startActivity(intent);
                break;
            case CACHE:
                break;
            case ENCODING:
                break;
            case NONE_CLICK:
                break;
            case PRIVACY:
                intent = new Intent(context, PrivacyStatementActivity.class);
                context.startActivity(intent);
                break;
            case CLEAR_CACHE:
                break;
        }
    }

    /**
     * Inflates a row, sets the title, places the optional value view in the FrameLayout and tags
     * the row. A touch highlight is added only if it is clickable, but the click listener is
     * always attached. Rows after the first get a divider before them, so USER then GENERAL gives
     * row, divider, row.
     */
    public final View addSettingItem(SettingKey tag, CharSequence title, boolean clickable, View view) {
        View settingView = inflater.inflate(R.layout.item_setting, settingsContainer, false);

        TextView textView = (TextView) settingView.findViewById(R.id.tv_setting_title);
        FrameLayout frameLayout = (FrameLayout) settingView.findViewById(R.id.fl_setting_val);

        textView.setText(title);
        if (view != null) {
            frameLayout.addView(view);
        }

        settingView.setTag(tag);

        if (clickable) {
            settingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    final int action = ev.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundColor(context.getResources().getColor(R.color.little_grey));
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                            break;
                    }
                    // Returns false so the event still reaches the click listener after the
                    // highlight change.
                    return false;
                }
            });
        }
        settingView.setOnClickListener(this);

        if (settingsContainer.getChildCount() > 0) {
            settingsContainer.addView(createDivider());
        }
        settingsContainer.addView(settingView);

        return settingView;
    }

    public final View createDivider() {
        return inflater.inflate(R.layout.line, settingsContainer, false);
    }

    public final void initViews() {
        logoView = (ImageView) rootView.findViewById(R.id.myeye);
        logoView.setTag(SettingKey.LOG_SETTING);
        logoView.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        settingsContainer = (LinearLayout) rootView.findViewById(R.id.ll_settings);
        privacyView = (TextView) rootView.findViewById(R.id.txt_Privacy_Statement);
        privacyView.setText(FunSDK.TS("privacy_Key"));
        privacyView.setTag(SettingKey.PRIVACY);
        privacyView.setOnClickListener(this);

        // The USER row is added only when user management is enabled.
        if (AppSession.getInstance().getUserState().isUserManagerEnabled()) {
            addSettingItem(SettingKey.USER, FunSDK.TS("user_manager"), true, null);
        }

        addSettingItem(SettingKey.GENERAL, FunSDK.TS("general"), true, null);

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Formats as "name(code)", e.g. versionName "1.2" with versionCode 5 gives "1.2(5)";
            // if the package lookup throws, appVersion stays null.
            appVersion = String.format("%s(%d)", packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (CommonUtils.isValid(appVersion)) {
            // The check ignores case, so "V1.2(5)" is kept as is and "1.2(5)" becomes "v1.2(5)".
            if (!appVersion.toLowerCase().startsWith("v")) {
                appVersion = "v" + appVersion;
            }

            String titleText = context.getString(R.string.app_name) + " " + appVersion;
            titleView.setText(titleText);
        }
    }

    /**
     * Tags dispatched by onClick; several keys have empty cases there.
     */
    public static enum SettingKey {
        LOG_SETTING, ALARM, UPDATE, ENCODING, DEVICE_UPDATE_TYPE, AUTO_LIGHT, DECODING_TYPE, NONE_CLICK, STREAM_CLICK,
        SEND_LOG, CACHE, USER, GENERAL, PRIVACY, FEEDBACK, CLEAR_CACHE
    }
}
