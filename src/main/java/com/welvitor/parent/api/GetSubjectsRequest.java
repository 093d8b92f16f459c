/*
 * Lists the devices monitored by the signed-in account and posts MonitoredDevicesRequestSuccess
 * with them, or MonitoredDevicesRequestFailed with the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.MonitoredDevicesRequestSuccess;
import com.welvitor.parent.event.MonitoredDevicesRequestFailed;
import com.welvitor.shared.api.ErrorResponse;
import com.welvitor.shared.model.RemoteDevice;

import java.util.List;

public class GetSubjectsRequest extends ObserverRequest<GetSubjectsRequest.DevicesResponse> {

    public GetSubjectsRequest() {
        super(DevicesResponse.class);
    }

    public void fetchSubjects(Context context, String observerToken) {
        // A null device id makes this an account-level request, keyed only by the observer token.
        send("devices", new DeviceBody(observerToken, null));
    }

    @Override
    void onSuccess(DevicesResponse response) {
        post(new MonitoredDevicesRequestSuccess(response.devices));
    }

    @Override
    void onFailure(String message) {
        post(new MonitoredDevicesRequestFailed(message));
    }

    static class DevicesResponse extends ErrorResponse {
        /**
         * Left null when the answer has no devices field, and subscribers get that null.
         */
        @SerializedName("devices") List<RemoteDevice> devices;
    }
}
