// Stand-in for the vendor's device SDK (alarm-picture cloud client), which cannot be had here.
// It answers from the alarm records of com.lib.StubWorld (seeded from demo-world.txt).
package com.lib.Mps;

import com.lib.FunSDK;
import com.lib.StubWorld;
import com.lib.StubWorld.Alarm;

import org.json.JSONObject;

import codec.ByteStringCodec;

public class MpsClient {
    /** Writes the alarm's picture (a real JPEG) to destPath; 6004 arg1 0, or negative when there is none. */
    public static int SearchAlarmPic(int user, String destPath, byte[] req, int seq) {
        XPMS_SEARCH_ALARMPIC_REQ request = ByteStringCodec.fromBytes(req, 0, new XPMS_SEARCH_ALARMPIC_REQ());
        String devId = ByteStringCodec.decode(request.st_0_Uuid);
        StubWorld.log("SearchAlarmPic " + devId + " " + request.st_2_ID);
        byte[] picture = StubWorld.alarmPicture(devId, request.st_2_ID);
        int result = picture == null ? FunSDK.EE_NOT_FOUND : StubWorld.write(destPath, picture);
        StubWorld.post(user, 6004, result, 0, destPath, seq, null, 0);
        return 0;
    }

    /** 6003 arg1 = number of alarms of the device, str = JSON array of them. */
    public static int SearchAlarmInfo(int user, String devSn, int seq) {
        StubWorld.log("SearchAlarmInfo " + devSn);
        StringBuilder json = new StringBuilder("[");
        int count = 0;
        for (Alarm a : StubWorld.alarms) {
            if (a.devId.equals(devSn)) {
                byte[] picture = StubWorld.alarmPicture(devSn, a.id);
                json.append(count++ > 0 ? "," : "").append("{\"ID\":").append(JSONObject.quote(String.valueOf(a.id)))
                        .append(",\"StartTime\":").append(JSONObject.quote(a.time))
                        .append(",\"Event\":").append(JSONObject.quote(a.event))
                        .append(",\"Status\":").append(JSONObject.quote(a.status))
                        .append(",\"PicSize\":").append(picture != null ? picture.length : 0).append('}');
            }
        }
        boolean known = StubWorld.hasDevice(devSn);
        StubWorld.post(user, 6003, known ? count : FunSDK.EE_NOT_FOUND, 0, known ? json.append(']').toString() : devSn,
                seq, null, 0);
        return 0;
    }
}
