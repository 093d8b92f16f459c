/*
 * Fetches per-app usage for one device and announces it on the bus as AppUsageRequestSuccess, or
 * as AppUsageRequestFailed, which carries no message.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.AppUsageRequestFailed;
import com.welvitor.parent.event.AppUsageRequestSuccess;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.AppUsage;

import java.util.List;

public class GetAppUsageRequest extends ObserverRequest<GetAppUsageRequest.AppsResponse> {

    /**
     * Remembered so the success event names the device; a second fetch on the same instance before
     * the first answer overwrites it.
     */
    private String deviceId;

    public GetAppUsageRequest() {
        super(AppsResponse.class);
    }

    public void fetchAppUsage(Context context, String token, String deviceId) {
        this.deviceId = deviceId;
        send("apps", new DeviceBody(token, deviceId));
    }

    @Override
    void onSuccess(AppsResponse response) {
        // response.apps is null when the JSON has no apps field, and subscribers get that null.
        post(new AppUsageRequestSuccess(deviceId, response.apps));
    }

    @Override
    void onFailure(String message) {
        post(new AppUsageRequestFailed());
    }

    static class AppsResponse extends ErrorResponse {
        @SerializedName("apps") List<AppUsage> apps;
    }
}
