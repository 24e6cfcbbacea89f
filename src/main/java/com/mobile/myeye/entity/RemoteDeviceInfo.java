/*
 * Mutable holder for one paired sensor's id, name and type strings, filled field by field through
 * setters; nothing is checked or defaulted, so a field never set stays null.
 */
package com.mobile.myeye.entity;

/**
 * A remote alarm sensor paired with a device (CommonUtils.parseAlarmDevices).
 */
public class RemoteDeviceInfo {
    private String devId;
    private String devName;
    private String devType;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }
}
