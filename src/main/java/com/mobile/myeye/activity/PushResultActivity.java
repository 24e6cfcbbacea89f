/*
 * Lists the push server's alarm records for one device and opens the picture screen for a tapped
 * record. initialize reads the serial, builds the adapter over the alarms list and asks MpsClient
 * for the alarms. The 6003 answer parses its JSON array into that list and refreshes the adapter.
 * A row click passes that row's id and the serial on, and onDestroy releases the adapter.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.view.MyListView;
import com.mobile.neutron.R;

import app.adapter.AlarmListAdapter;
import core.app.common.base.BaseActivity;
import core.ui.prompt.ErrorNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The alarms of the device in "sn_val", as the push server lists them (message 6003). A row opens
 * PushResultPictureActivity with the alarm id ("current") and the serial ("current_sn").
 */
public class PushResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
    private AlarmListAdapter adapter;
    private String serialNumber;

    @Override
    public void initialize(Bundle bundle) {
        setContentView(R.layout.activity_push_result);
        serialNumber = getIntent().getStringExtra("sn_val");
        ((TextView) findViewById(R.id.tv_push_result_title)).setText(serialNumber);
        MyListView listView = (MyListView) findViewById(R.id.lv_push_result);
        adapter = new AlarmListAdapter(this, alarms, serialNumber, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        MpsClient.SearchAlarmInfo(getHandlerId(), serialNumber, 0);
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.what == 6003) {
            // An error answer shows the error and leaves the list unchanged.
            if (message.arg1 < 0) {
                ErrorNotifier.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                return 0;
            }
            try {
                JSONArray array = new JSONArray(msgContent.str);
                // Rows are appended, not replaced. If an element fails to parse, the rows before
                // it stay and the adapter is still refreshed.
                for (int i = 0; i < array.length(); i++) {
                    alarms.add(new AlarmInfo(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PushResultPictureActivity.class);
        // The alarm id must be a decimal number. Long.parseLong throws NumberFormatException for
        // anything else, including an empty id.
        intent.putExtra("current", Long.parseLong(alarms.get(position).getId()));
        intent.putExtra("current_sn", serialNumber);
        startActivity(intent);
    }
}
