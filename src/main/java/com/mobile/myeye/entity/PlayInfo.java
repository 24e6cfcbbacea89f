/*
 * An immutable pair of device ID and channel. It is Serializable so MonitorActivity.start can pass
 * a list of them in an intent.
 */
package com.mobile.myeye.entity;

import java.io.Serializable;

/**
 * One channel of one device to be played.
 */
public class PlayInfo implements Serializable {
    private final int channel;
    private final String devId;

    public PlayInfo(int channel, String devId) {
        this.channel = channel;
        this.devId = devId;
    }

    public int getChannel() {
        return channel;
    }

    public String getDevId() {
        return devId;
    }
}
