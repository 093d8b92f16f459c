/*
 * One status report from a device, read by Gson. It holds the device's DeviceInfo, when the report
 * was taken, the battery level, and whether each of several device settings and permissions is
 * turned on.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

/**
 * A device status report.
 */
public class Snapshot {

    @SerializedName("device_info")
    public DeviceInfo deviceInfo;
    @SerializedName("timestamp")
    public long timestamp;
    /**
     * battery_level is read as an int, and its range is never checked.
     */
    @SerializedName("battery_level")
    public int batteryLevel;
    @SerializedName("accessibility_enabled")
    public boolean accessibilityEnabled;
    @SerializedName("device_admin_enabled")
    public boolean deviceAdminEnabled;
    @SerializedName("app_usage_enabled")
    public boolean appUsageEnabled;
    @SerializedName("battery_optimization_ignored")
    public boolean batteryOptimizationIgnored;
    @SerializedName("do_not_disturb_enabled")
    public boolean doNotDisturbEnabled;
    @SerializedName("permissions_enabled")
    public boolean permissionsEnabled;
}
