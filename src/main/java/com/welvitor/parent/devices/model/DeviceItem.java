/*
 * Model of one listed device: an id, an editable display name and a pending flag, whose equality
 * lets DeviceAdapter.remove find an item.
 */
package com.welvitor.parent.devices.model;

import android.text.TextUtils;

public class DeviceItem {
    private static final String TAG = "a";

    private String deviceId;
    private String deviceName;
    private boolean pending;

    public DeviceItem(String deviceId, String deviceName, boolean pending) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.pending = pending;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Equality depends on the device id; pending items have none and compare by device name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeviceItem)) return false;

        if (obj == this) return true;

        DeviceItem deviceItem = (DeviceItem) obj;
        // Two items with the same non-null id are equal whatever their names. With both ids null,
        // the names decide. An item with a null id never equals one with an id.
        return TextUtils.equals(deviceId, deviceItem.getDeviceId()) && (deviceId != null || TextUtils.equals(deviceName, deviceItem.getDeviceName()));
    }
}
