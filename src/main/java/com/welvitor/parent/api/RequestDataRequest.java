/*
 * Asks the backend, through data/request, for fresh data from one device; no hook is overridden,
 * so the answer produces no bus event.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.welvitor.shared.api.ErrorResponse;

public class RequestDataRequest extends ObserverRequest<ErrorResponse> {

    public RequestDataRequest() {
        super(ErrorResponse.class);
    }

    public void requestData(Context context, String token, String deviceId) {
        send("data/request", new DeviceBody(token, deviceId));
    }
}
