package com.mobile.myeye.entity;

/**
 * One SDK log line as LoggingService queues it, with the time it arrived and the phone and app it
 * came from.
 */
public class Logging {
    private final String time;
    private final String deviceModel;
    private final String appVersion;
    private final int sdkVersion;
    private final String line;

    public Logging(String time, String deviceModel, String appVersion, int sdkVersion, String line) {
        this.time = time;
        this.deviceModel = deviceModel;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.line = line;
    }

    /** The row LoggingActivity shows, e.g. "2026-12-16 08:00:00 Pixel 1.0/35: SysGetDevList ...". */
    @Override
    public String toString() {
        return time + " " + deviceModel + " " + appVersion + "/" + sdkVersion + ": " + line;
    }
}
