/*
 * Asks the backend to delete the data kept for one device; only the base class's empty hooks
 * handle the answer, so no bus event follows.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.welvitor.shared.api.ErrorResponse;

public class DeleteDataRequest extends ObserverRequest<ErrorResponse> {

    public DeleteDataRequest() {
        super(ErrorResponse.class);
    }

    public void deleteData(Context context, String token, String deviceId) {
        send("data/delete", new DeviceBody(token, deviceId));
    }
}
