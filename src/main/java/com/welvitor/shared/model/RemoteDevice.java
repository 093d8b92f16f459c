/*
 * A device's id and display name, read by Gson from device_id and device_name.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class RemoteDevice {

    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
}
