package app.util;

/**
 * Wi-Fi security as read from a scan result's capabilities (CommonUtils.parseWifiEncryption).
 */
public class WifiSecurity {

    public enum EncryptionType {
        WPA2_CCMP, WPA2_TKIP, WPA_TKIP, WPA_CCMP, WEP, NONE
    }
}
