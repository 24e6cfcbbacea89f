package com.mobile.myeye.entity;

import org.json.JSONObject;

/**
 * One alarm record of a device, as listed by the push server (message 6003): its id, start time,
 * event, Start/Stop status and the size of its picture (0 when it has none).
 */
public class AlarmInfo {
    private String id;
    private String startTime;
    private String event;
    private String status;
    private int picSize;

    public AlarmInfo(JSONObject obj) {
        id = obj.optString("ID");
        startTime = obj.optString("StartTime");
        event = obj.optString("Event");
        status = obj.optString("Status");
        picSize = obj.optInt("PicSize");
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEvent() {
        return event;
    }

    public String getStatus() {
        return status;
    }

    public int getPicSize() {
        return picSize;
    }
}
