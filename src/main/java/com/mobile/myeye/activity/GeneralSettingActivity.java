/*
 * Builds the general settings screen. It has one radio button per language name, with the pick
 * stored in "is_language_auto" and applied at once. It also has a check box for the device-list
 * search box, whose stored value is the opposite of the tick. Both controls get their saved state
 * before their listeners are attached, so loading the screen writes nothing back.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.neutron.R;

import app.util.AppPrefs;
import app.util.CommonUtils;
import core.app.common.base.BaseActivity;

/**
 * General settings: the language (automatic, or one of CommonUtils' 12, stored in
 * "is_language_auto" as 0 or 1..12) and whether the device list shows its search box
 * ("Search_device", stored inverted: true hides it).
 */
public class GeneralSettingActivity extends BaseActivity {

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_general_setting);
        final AppPrefs prefs = AppPrefs.getInstance(this);
        final TextView languageName = (TextView) findViewById(R.id.gs_language_name);
        languageName.setText(CommonUtils.getLanguageName(this));

        RadioGroup languages = (RadioGroup) findViewById(R.id.gs_languages);
        String[] names = getResources().getStringArray(R.array.languages);
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            // Button i gets id i + 1. A stored value v therefore checks button v + 1: 0
            // (automatic) checks the first name, and 3 checks the fourth.
            button.setId(i + 1);
            button.setText(names[i]);
            languages.addView(button);
        }
        languages.check(prefs.getInt("is_language_auto", 0) + 1);
        languages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the id back into the stored value, so id 1 gives 0.
                int type = checkedId - 1;
                prefs.putInt("is_language_auto", type);
                // 0 hands over to the system language.
                CommonUtils.setLanguage(GeneralSettingActivity.this, type, true);
                // The shown name is read again after setLanguage, so it reflects the language just
                // applied.
                languageName.setText(CommonUtils.getLanguageName(GeneralSettingActivity.this));
            }
        });

        CheckBox search = (CheckBox) findViewById(R.id.gs_search);
        // "Search_device" true means hidden. The default false therefore shows the box ticked.
        search.setChecked(!prefs.getBoolean("Search_device", false));
        search.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean("Search_device", !isChecked);
            }
        });
    }
}
