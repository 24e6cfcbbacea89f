package com.mobile.myeye.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;

/**
 * How to reset a device's password, for the device whose serial number comes in "DevSN".
 */
public class RetrievePasswordActivity extends BaseActivity {

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_retrieve_password);
        setTitle(FunSDK.TS("resetPassword"));
        ((TextView) findViewById(R.id.rp_sn)).setText(FunSDK.TS("SerialNumber2") + getIntent().getStringExtra("DevSN"));
        ((TextView) findViewById(R.id.rp_text)).setText(FunSDK.TS("retrieve_password_text"));
    }
}
