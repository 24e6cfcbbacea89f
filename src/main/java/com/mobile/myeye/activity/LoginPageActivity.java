package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.neutron.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.AppSession;
import app.util.AppPrefs;
import app.util.CommonUtils;
import core.app.common.base.BaseActivity;
import core.ui.prompt.ErrorNotifier;
import sdk.app.common.event.login.WeChatLoginEvent;
import uikit.base.ActivityHelper;

/**
 * Launcher. Logs into the account with user name and password, or with the WeChat auth code that
 * WXEntryActivity posts, fetching the account's devices (SysGetDevList / SysLoginByWeChat, answer
 * 5000), then opens the main screen.
 */
public class LoginPageActivity extends BaseActivity {

    public EditText usernameEdit;
    public EditText passwordEdit;
    /** 1 for an account login, 4 for a WeChat login; decides which stored keys the login fills. */
    public int loginType = 1;
    public String weChatCode;

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_login);
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_modify_pwd).setOnClickListener(this);
        // Registered for the whole life of the screen, because WeChat's answer arrives while
        // WXEntryActivity covers (stops) this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClickId(int id) {
        switch (id) {
            case R.id.login_btn:
                String username = usernameEdit.getText().toString();
                if (CommonUtils.isEmpty(username)) {
                    Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
                    break;
                }
                loginType = 1;
                FunSDK.SysGetDevList(getHandlerId(), username, passwordEdit.getText().toString(), 0);
                break;
            case R.id.login_modify_pwd:
                // ModifypwdActivity returns here with setResult when it closes.
                startActivityForResult(new Intent(this, ModifypwdActivity.class), 0);
                break;
        }
    }

    @Subscribe
    public void onWeChatLogin(WeChatLoginEvent event) {
        loginType = 4;
        weChatCode = event.getCode();
        FunSDK.SysLoginByWeChat(getHandlerId(), weChatCode, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5000) {
            // Also closes the progress WXEntryActivity leaves showing.
            ActivityHelper.dismissProgress();
            if (msg.arg1 < 0) {
                ErrorNotifier.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                return 0;
            }
            AppSession.getInstance().updateDeviceList(msgContent.pData);
            AppSession.getInstance().getLoginState().setLoggedIn(msgContent.str, msg.arg2);
            // The keys MyFireBaseMessagingService logs in with again in the background.
            AppPrefs prefs = AppPrefs.getInstance(this);
            prefs.putInt("login_type", loginType);
            if (loginType == 4) {
                prefs.putString("user_name_wechat", msgContent.str);
                prefs.putString("user_password_wechat", weChatCode);
            } else {
                prefs.putString("user_username", msgContent.str);
                prefs.putString("user_password", passwordEdit.getText().toString());
            }
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
