package com.mobile.myeye.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlarmMsg part of an alarm push: the alarm text ("Msg") and the serial of the sub-device that
 * raised it ("SubSn"). Both stay empty when the JSON cannot be read.
 */
public class LinkCenterExt {
    private String msg = "";
    private String subSn = "";

    public void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            msg = obj.optString("Msg");
            subSn = obj.optString("SubSn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getSubSn() {
        return subSn;
    }
}
