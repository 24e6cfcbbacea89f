/*
 * Keeps a per-serial list of remembered network names in private preferences, each serial's list
 * stored as one JSON array string; findBySN reads that array into objects, while save and delete
 * rewrite it whole.
 */
package com.mobile.myeye.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.myeye.MyEyeApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A Wi-Fi network remembered for a device. Records are kept in the "wifi_devices" preferences as
 * one JSON array of SSIDs per serial number.
 */
public class WiFiDevice {
    public String sn;
    public String ssid;

    public WiFiDevice(String sn, String ssid) {
        this.sn = sn;
        this.ssid = ssid;
    }

    private static SharedPreferences prefs() {
        return MyEyeApplication.getInstance().getSharedPreferences("wifi_devices", Context.MODE_PRIVATE);
    }

    /**
     * A serial with no entry reads as "[]", and a stored value that is not a JSON array reads as
     * empty instead of failing.
     */
    private static JSONArray load(String sn) {
        try {
            return new JSONArray(prefs().getString(sn, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static List<WiFiDevice> findBySN(String sn) {
        List<WiFiDevice> list = new ArrayList<>();
        JSONArray ssids = load(sn);
        for (int i = 0; i < ssids.length(); i++) {
            list.add(new WiFiDevice(sn, ssids.optString(i)));
        }
        return list;
    }

    public void save() {
        // Removing first keeps each name once and moves it to the end: stored [a, b], saving a
        // gives [b] and then [b, a].
        delete();
        // apply updates the in-memory preferences at once, so this load already sees the removal
        // just written.
        prefs().edit().putString(sn, load(sn).put(ssid).toString()).apply();
    }

    public void delete() {
        JSONArray ssids = load(sn);
        JSONArray rest = new JSONArray();
        for (int i = 0; i < ssids.length(); i++) {
            // Every entry equal to this name is dropped; with none left the serial's value becomes
            // "[]".
            if (!ssids.optString(i).equals(ssid)) {
                rest.put(ssids.optString(i));
            }
        }
        prefs().edit().putString(sn, rest.toString()).apply();
    }
}
