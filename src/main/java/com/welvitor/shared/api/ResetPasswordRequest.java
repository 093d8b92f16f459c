/*
 * Sends a password-reset POST built from device info plus the email, then turns the reply into an
 * event: SuccessResult when its code is 0, otherwise ErrorResult. Gson and EventBus come from
 * ServiceLocator, so initLibraries must have run before resetPassword is called or a reply
 * arrives.
 */
package com.welvitor.shared.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dradaria.infra.http.RequestResult;
import com.dradaria.infra.http.ResponseListener;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.bus.EventBus;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.result.ErrorResult;
import com.welvitor.shared.result.SuccessResult;

public class ResetPasswordRequest extends ApiRequestSender implements ResponseListener {
    private static final String TAG = "d";

    public void resetPassword(Context context, String email, String deviceId, String cloudToken) {
        ResetPasswordBody requestBody = new ResetPasswordBody(context, deviceId, cloudToken);
        requestBody.email = email;
        String requestBodyJson = ServiceLocator.get(Gson.class).toJson(requestBody, ResetPasswordBody.class);
        postRequest("reset_password", "https://api.backend.example/v1/observer/reset/password", requestBodyJson, this);
    }

    @Override
    public void onResponse(RequestResult result) {
        try {
            // Gson returns null for a null body. Such a null, or malformed JSON, throws here and
            // ends in onError.
            ErrorResponse response = ServiceLocator.get(Gson.class).fromJson(result.getBody(), ErrorResponse.class);
            if (response.code != 0) {
                // The server's message is passed through unchanged and may be null when the reply
                // has none.
                ServiceLocator.get(EventBus.class).post(new ErrorResult(response.message));
                return;
            }
            ServiceLocator.get(EventBus.class).post(new SuccessResult());
        } catch (Exception e) {
            onError(result, e);
        }
    }

    @Override
    public void onError(RequestResult result, Exception exception) {
        // Transport failures and unparsable replies both post the general_error text, so listeners
        // cannot tell them apart.
        ServiceLocator.get(EventBus.class).post(new ErrorResult(ServiceLocator.getString(AppResources.StringResources.general_error)));
    }

    class ResetPasswordBody extends DeviceRequest {
        @SerializedName("email")
        String email;

        public ResetPasswordBody(Context context, String deviceId, String cloudToken) {
            super(context, null, deviceId, cloudToken);
        }
    }
}
