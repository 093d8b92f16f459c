/*
 * Sends an invite for a new device with its name, dob and phone; the result goes to the base
 * class's empty hooks.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.api.ErrorResponse;

public class SendInviteRequest extends ObserverRequest<ErrorResponse> {

    public SendInviteRequest() {
        super(ErrorResponse.class);
    }

    public void sendInvite(Context context, String token, String deviceName, long dobMillis, String phone) {
        InviteBody body = new InviteBody();
        body.token = token;
        body.deviceName = deviceName;
        body.dob = dobMillis;
        body.phone = phone;
        send("invite", body);
    }

    /**
     * Not a DeviceBody, so it carries no device_id; dob holds the millisecond value and is sent as
     * a JSON number.
     */
    static class InviteBody {
        @SerializedName("token") String token;
        @SerializedName("device_name") String deviceName;
        @SerializedName("dob") long dob;
        @SerializedName("phone") String phone;
    }
}
