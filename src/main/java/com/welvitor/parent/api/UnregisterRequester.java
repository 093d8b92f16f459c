/*
 * Asks the server, through "device/unregister", to unregister a monitored device by its id and the
 * observer token. The reply is read only as an ErrorResponse, and the two callers differ only in
 * the "stop_collecting" flag.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.api.ErrorResponse;

public class UnregisterRequester extends ObserverRequest<ErrorResponse> {

    public UnregisterRequester() {
        super(ErrorResponse.class);
    }

    /** stopCollecting: true from the privacy screen (stop collecting data), false from the device list (delete). */
    public void unregisterSubject(Context context, String token, String deviceId, boolean stopCollecting) {
        UnregisterBody body = new UnregisterBody(token, deviceId);
        body.stopCollecting = stopCollecting;
        send("device/unregister", body);
    }

    static class UnregisterBody extends DeviceBody {
        /**
         * Always set by unregisterSubject before sending.
         */
        @SerializedName("stop_collecting") boolean stopCollecting;

        UnregisterBody(String token, String deviceId) {
            super(token, deviceId);
        }
    }
}
