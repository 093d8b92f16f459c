/*
 * Builds the device_info object that request bodies extend. It fills identifiers, display info and
 * the cloud token, then adds the app version and package from PackageManager when these can be
 * read.
 */
package com.welvitor.shared.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;
import com.dradaria.infra.util.DeviceIdHelper;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.view.TypefaceHelper;
import com.welvitor.shared.model.DeviceInfo;

public class DeviceRequest {

    private static final String logTag = "a";

    @SerializedName("device_info")
    public DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Any of the passed strings may be null, and ResetPasswordBody passes null for appsflyerId.
     * Gson's default settings leave null fields out of the JSON.
     */
    public DeviceRequest(Context context, String appsflyerId, String deviceId, String cloudToken) {
        deviceInfo.appsflyerId = appsflyerId;
        deviceInfo.deviceId = deviceId;
        deviceInfo.uniqueId = DeviceIdHelper.getUniqueId(context);
        deviceInfo.displayInfo = TypefaceHelper.getDisplayInfo(context);
        deviceInfo.cloudToken = cloudToken;
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorThrowable(logTag, e, "Failed to get package info");
        }
        // If the package lookup failed, buildType, versionName and packageName keep whatever
        // DeviceInfo starts with, and the request is still built.
        if (pInfo != null) {
            deviceInfo.buildType = 0;
            deviceInfo.versionName = pInfo.versionName;
            deviceInfo.packageName = pInfo.packageName;
        }
    }
}
