/*
 * The identity and build details a device reports, mapped by Gson from the snake_case keys in the
 * annotations. Snapshot nests this object under device_info.
 */
package com.welvitor.shared.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("appsflyer_id")
    public String appsflyerId;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("unique_id")
    public String uniqueId;
    @SerializedName("cloud_token")
    public String cloudToken;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("package_name")
    public String packageName;
    /**
     * buildType is a plain int, and its values are not interpreted anywhere in this class.
     */
    @SerializedName("build_type")
    public int buildType;
    @SerializedName("display_info")
    public String displayInfo;
}
