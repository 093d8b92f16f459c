/*
 * Sends this phone's new cloud messaging token to "token/update", together with the observer token
 * read from AppPreferences at call time and the device id carried by DeviceBody.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.shared.api.ErrorResponse;

public class TokenUpdater extends ObserverRequest<ErrorResponse> {

    public TokenUpdater() {
        super(ErrorResponse.class);
    }

    /** deviceId is this phone's id; the observer token comes from AppPreferences. */
    public void updateToken(Context context, String deviceId, String cloudToken) {
        TokenBody body = new TokenBody(prefs().observerToken.get(), deviceId);
        body.cloudToken = cloudToken;
        send("token/update", body);
    }

    static class TokenBody extends DeviceBody {
        /**
         * Serialized as "cloud_token" next to the fields DeviceBody adds.
         */
        @SerializedName("cloud_token") String cloudToken;

        TokenBody(String token, String deviceId) {
            super(token, deviceId);
        }
    }
}
