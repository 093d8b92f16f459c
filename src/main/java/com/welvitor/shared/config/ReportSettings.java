/*
 * Holds one device's notification switches. The report events' isVisibleFor methods read these
 * switches to decide whether to show each event.
 */
package com.welvitor.shared.config;

/**
 * Per-device notification switches. Every switch starts on.
 */
public class ReportSettings {

    private String deviceId;

    public boolean suspiciousImageEnabled = true;
    public boolean suspiciousTextEnabled = true;
    public boolean callEventsEnabled = true;
    public boolean lowBatteryEnabled = true;
    /**
     * Nothing in this class sets lastReported, so it stays 0 until some caller assigns it.
     */
    public long lastReported;

    public ReportSettings(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device id.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
