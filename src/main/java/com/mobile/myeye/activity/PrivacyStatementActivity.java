/*
 * Shows the privacy statement. The title and the body text are both looked up through FunSDK.TS
 * under their keys, so both follow the app's language file.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;

/**
 * The privacy statement, a scrollable text from the language file.
 */
public class PrivacyStatementActivity extends BaseActivity {

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_privacy);
        setTitle(FunSDK.TS("privacy_Key"));
        ((TextView) findViewById(R.id.privacy_text)).setText(FunSDK.TS("privacy_text"));
    }
}
