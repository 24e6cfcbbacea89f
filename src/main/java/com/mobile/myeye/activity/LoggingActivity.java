/*
 * Shows the SDK log lines LoggingService has queued and edits the settings that service reads.
 * initialize loads the stored settings into the checkboxes and fields, starts the service and
 * fills the list. Save writes the settings back and starts the service again so it applies them.
 * Refresh reloads the list from the service's queue, which this screen reads only when it opens or
 * when Refresh is pressed.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.myeye.entity.Logging;
import com.mobile.myeye.service.LoggingService;
import com.mobile.neutron.R;

import app.util.AppPrefs;
import core.app.common.base.BaseActivity;

/**
 * The hidden log screen: starts LoggingService, lists the SDK log lines it has queued, and edits
 * the logging settings, which the service applies when it is started again (on Save).
 */
public class LoggingActivity extends BaseActivity {

    public CheckBox uiBox, fileBox, netBox;
    public EditText serverEdit, portEdit;
    public ArrayAdapter<Logging> adapter;

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_logging);
        AppPrefs prefs = AppPrefs.getInstance(this);
        uiBox = (CheckBox) findViewById(R.id.log_ui);
        fileBox = (CheckBox) findViewById(R.id.log_file);
        netBox = (CheckBox) findViewById(R.id.log_net);
        serverEdit = (EditText) findViewById(R.id.log_server);
        portEdit = (EditText) findViewById(R.id.log_port);
        // Same defaults as LoggingService.
        uiBox.setChecked(prefs.getInt("logging_ui", 1) != 0);
        // A box is checked for any nonzero stored value, so for file and server the stored flag
        // bit (2 or 4) counts, not 1.
        fileBox.setChecked(prefs.getInt("logging_file", 2) != 0);
        netBox.setChecked(prefs.getInt("logging_net", 0) != 0);
        serverEdit.setText(prefs.getString("logging_server", "203.0.113.10"));
        portEdit.setText(String.valueOf(prefs.getInt("logging_port", 9911)));
        findViewById(R.id.log_save).setOnClickListener(this);
        findViewById(R.id.log_refresh).setOnClickListener(this);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.log_list)).setAdapter(adapter);
        startService(new Intent(this, LoggingService.class));
        refresh();
    }

    @Override
    public void onClickId(int id) {
        switch (id) {
            case R.id.log_save:
                // The flag bits LoggingService ORs into LogInit: 1 screen, 2 file, 4 server.
                AppPrefs prefs = AppPrefs.getInstance(this);
                prefs.putInt("logging_ui", uiBox.isChecked() ? 1 : 0);
                prefs.putInt("logging_file", fileBox.isChecked() ? 2 : 0);
                prefs.putInt("logging_net", netBox.isChecked() ? 4 : 0);
                prefs.putString("logging_server", serverEdit.getText().toString());
                // The "0" prefix makes an empty field parse as 0 instead of throwing, and "9911"
                // becomes "09911", which is still 9911. Text other than digits still throws
                // NumberFormatException.
                prefs.putInt("logging_port", Integer.parseInt("0" + portEdit.getText().toString()));
                startService(new Intent(this, LoggingService.class));
                break;
            case R.id.log_refresh:
                refresh();
                break;
        }
    }

    public void refresh() {
        // Clearing first makes each refresh replace the rows rather than add to them.
        adapter.clear();
        adapter.addAll(LoggingService.getLogQueue());
    }
}
