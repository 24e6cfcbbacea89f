package com.mobile.myeye.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import app.util.AppPrefs;

/**
 * A device with its push switch. The switch is stored per device ID in the app preferences.
 */
public class PushDeviceInfo {
    private final String devId;
    private final SDBDeviceInfo info;

    public PushDeviceInfo(String devId, SDBDeviceInfo info) {
        this.devId = devId;
        this.info = info;
    }

    public SDBDeviceInfo getInfo() {
        return info;
    }

    public void setPush(Context context, boolean push) {
        AppPrefs.getInstance(context).putBoolean(devId + "_push", push);
    }

    public boolean getPush(Context context, boolean def) {
        return AppPrefs.getInstance(context).getBoolean(devId + "_push", def);
    }
}
