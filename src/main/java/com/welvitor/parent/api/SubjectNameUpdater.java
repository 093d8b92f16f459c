/*
 * Renames one monitored device through the device/rename action; success and failure fall to the
 * base class's empty hooks.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.api.ErrorResponse;

public class SubjectNameUpdater extends ObserverRequest<ErrorResponse> {

    public SubjectNameUpdater() {
        super(ErrorResponse.class);
    }

    public void updateSubjectName(Context context, String token, String deviceId, String newName) {
        RenameBody body = new RenameBody(token, deviceId);
        body.deviceName = newName;
        send("device/rename", body);
    }

    static class RenameBody extends DeviceBody {
        /**
         * Added beside the inherited token and device_id in the same JSON object.
         */
        @SerializedName("device_name") String deviceName;

        RenameBody(String token, String deviceId) {
            super(token, deviceId);
        }
    }
}
