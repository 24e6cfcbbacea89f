/*
 * Fills the given layout with the add-device form: ID, name, user and password fields, plus scan
 * and add buttons, all labelled through FunSDK.TS. A scan fills the ID field from the
 * "core_result" extra. Add checks the ID and name, packs the four values into an SDBDeviceInfo,
 * stores the local password and sends SysAddDevice under this object's SDK handle. The 5004 reply
 * reaches OnFunSDKResult, which shows the error on failure. On success it hands the device to the
 * presenter and clears the form.
 */
package com.lib.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.CaptureActivity;
import com.mobile.neutron.R;

import app.devicelist.DeviceListPresenter;
import codec.ByteStringCodec;
import core.ui.prompt.ErrorNotifier;

/**
 * The add-device panel, built into the given layout: ID, name, user and password. The scan button
 * opens CaptureActivity, whose "core_result" fills the ID (the result comes back through the
 * host activity's result registry). Adding sends FunSDK.SysAddDevice; on success (5004) the device
 * goes to the presenter, which closes the panel.
 */
public class AddDeviceLayout implements IFunSDKResult, View.OnClickListener {
    private final DeviceListPresenter presenter;
    private final EditText idEdit;
    private final EditText nameEdit;
    private final EditText userEdit;
    private final EditText passwordEdit;
    private final ActivityResultLauncher<Intent> scanLauncher;
    private final FragmentActivity activity;
    /**
     * SDK handle from RegUser; replies to requests sent with it arrive in OnFunSDKResult.
     */
    private final int handle;
    /**
     * Set only between a send and its 5004 reply. It lets the reply handler ignore 5004 messages
     * when nothing is pending, and a second tap before the reply replaces it.
     */
    private SDBDeviceInfo adding;

    public AddDeviceLayout(DeviceListPresenter presenter, RelativeLayout layout, FragmentActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.add_device, layout, true);
        idEdit = view.findViewById(R.id.et_add_devid);
        nameEdit = view.findViewById(R.id.et_add_name);
        userEdit = view.findViewById(R.id.et_add_user);
        passwordEdit = view.findViewById(R.id.et_add_passwd);
        idEdit.setHint(FunSDK.TS("SerialNumber2"));
        nameEdit.setHint(FunSDK.TS("Device_Name"));
        userEdit.setHint(FunSDK.TS("User_Name"));
        passwordEdit.setHint(FunSDK.TS("input_password"));
        ((TextView) view.findViewById(R.id.btn_add_scan)).setText(FunSDK.TS("Scan"));
        ((TextView) view.findViewById(R.id.btn_add_ok)).setText(FunSDK.TS("Add_Device"));
        view.findViewById(R.id.btn_add_scan).setOnClickListener(this);
        view.findViewById(R.id.btn_add_ok).setOnClickListener(this);
        // Registered straight on the activity's registry under a fixed key, so no lifecycle owner
        // is needed. Only an OK result that carries data changes the ID field.
        scanLauncher = activity.getActivityResultRegistry().register("add_device_scan",
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            idEdit.setText(result.getData().getStringExtra("core_result"));
                        }
                    }
                });
        handle = FunSDK.RegUser(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than scan is taken as the add button.
        if (v.getId() == R.id.btn_add_scan) {
            scanLauncher.launch(new Intent(activity, CaptureActivity.class));
            return;
        }
        // ID and name are trimmed and must not be empty. User and password are used exactly as
        // typed, so they may be empty.
        String id = idEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        if (id.length() == 0) {
            idEdit.setError(FunSDK.TS("Device_ID_empty"));
            return;
        }
        if (name.length() == 0) {
            nameEdit.setError(FunSDK.TS("Please_enter_name"));
            return;
        }
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        adding = new SDBDeviceInfo();
        // Each value is written zero-padded into the struct's fixed byte field and cut off at the
        // field's size.
        ByteStringCodec.encodeInto(adding.st_0_Devmac, id);
        ByteStringCodec.encodeInto(adding.st_1_Devname, name);
        ByteStringCodec.encodeInto(adding.st_4_loginName, user);
        ByteStringCodec.encodeInto(adding.st_5_loginPsw, password);
        FunSDK.DevSetLocalPwd(id, user, password);
        // The struct goes out as its public fields in declaration order, laid out by
        // ByteStringCodec.
        FunSDK.SysAddDevice(handle, ByteStringCodec.toBytes(adding), "", "", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5004 && adding != null) {
            // A negative arg1 is the failure code shown to the user.
            if (msg.arg1 < 0) {
                ErrorNotifier.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            } else {
                presenter.addDevice(adding);
                presenter.showEditTip(FunSDK.TS("DeviceList"));
                idEdit.setText("");
                nameEdit.setText("");
                userEdit.setText("");
                passwordEdit.setText("");
            }
            // Cleared on success and on failure alike, so a later 5004 is ignored until the next
            // add.
            adding = null;
        }
        return 0;
    }
}
