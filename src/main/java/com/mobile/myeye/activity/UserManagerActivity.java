/*
 * Shows the logged-in account's name and offers password change and logout. Logout ends the
 * session through AppSession. It then starts the login screen with NEW_TASK and CLEAR_TASK, which
 * removes every screen of the task, so back cannot return to them.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mobile.neutron.R;

import app.AppSession;
import core.app.common.base.BaseActivity;

/**
 * The logged-in account: its name, change password, and log out (back to the login screen, with
 * the screens of the session closed).
 */
public class UserManagerActivity extends BaseActivity {

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_user_manager);
        ((TextView) findViewById(R.id.um_account)).setText(AppSession.getInstance().getLoginState().getUserName());
        findViewById(R.id.um_modify_pwd).setOnClickListener(this);
        findViewById(R.id.um_logout).setOnClickListener(this);
    }

    @Override
    public void onClickId(int id) {
        switch (id) {
            case R.id.um_modify_pwd:
                // A plain start: this screen waits for no result from it.
                startActivity(new Intent(this, ModifypwdActivity.class));
                break;
            case R.id.um_logout:
                AppSession.getInstance().logout();
                startActivity(new Intent(this, LoginPageActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
    }
}
