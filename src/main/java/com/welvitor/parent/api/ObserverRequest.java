/*
 * Base for the parent app's backend calls. A subclass passes its response class, builds a body,
 * calls send, and overrides the onSuccess and onFailure hooks, which mostly post results on the
 * bus. The Gson body goes out through ApiRequestSender.postRequest, and the answer returns through
 * the ResponseListener callbacks, which pick the hook.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.http.RequestResult;
import com.dradaria.infra.http.ResponseListener;
import com.dradaria.infra.locator.ServiceLocator;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.api.ApiRequestSender;
import com.welvitor.shared.api.DeviceRequest;
import com.welvitor.shared.api.ErrorResponse;

/**
 * Envelope shared by the observer API requests: POSTs a JSON body to
 * https://api.backend.example/v1/observer/&lt;action&gt; and reads {code, message, ...}. Code 0 calls
 * onSuccess; any other code, a transport or a parse error calls onFailure with the server's
 * message or general_error.
 */
abstract class ObserverRequest<R extends ErrorResponse> extends ApiRequestSender implements ResponseListener {

    /**
     * Gson needs the concrete class at runtime because R is erased.
     */
    private final Class<R> responseClass;

    ObserverRequest(Class<R> responseClass) {
        this.responseClass = responseClass;
    }

    void send(String action, Object body) {
        postRequest(action, "https://api.backend.example/v1/observer/" + action, ServiceLocator.get(Gson.class).toJson(body), this);
    }

    @Override
    public void onResponse(RequestResult result) {
        try {
            // Any exception from parsing, from a null parse result or from onSuccess itself lands
            // in the catch and becomes onFailure.
            R response = ServiceLocator.get(Gson.class).fromJson(result.getBody(), responseClass);
            // code is checked before any payload field, so a non-zero code never reaches onSuccess
            // even when data is present.
            if (response.code != 0) {
                onFailure(response.message != null ? response.message : ServiceLocator.getString(AppResources.StringResources.general_error));
                return;
            }
            onSuccess(response);
        } catch (Exception e) {
            onError(result, e);
        }
    }

    @Override
    public void onError(RequestResult result, Exception exception) {
        // The exception is not passed on, so every transport or parse failure shows the same
        // general_error text.
        onFailure(ServiceLocator.getString(AppResources.StringResources.general_error));
    }

    /**
     * Empty by default, so a subclass that does not override a hook ignores that outcome.
     */
    void onSuccess(R response) {
    }

    void onFailure(String message) {
    }

    static void post(Object event) {
        ServiceLocator.get(EventBus.class).post(event);
    }

    /** Body of the requests about one of the account's devices (deviceId null: the account). */
    static class DeviceBody {
        @SerializedName("token") String token;
        @SerializedName("device_id") String deviceId;

        DeviceBody(String token, String deviceId) {
            this.token = token;
            this.deviceId = deviceId;
        }
    }

    /** Login and register body: credentials plus this phone's device_info. */
    static class AccountBody extends DeviceRequest {
        @SerializedName("email") String email;
        @SerializedName("password") String password;

        AccountBody(Context context, String email, String password) {
            // Reads the install's stored ids through prefs(), so AppPreferences must be registered
            // before any account body is built.
            super(context, prefs().appsflyerId.get(), prefs().deviceId.get(), prefs().cloudToken.get());
            this.email = email;
            this.password = password;
        }
    }

    /** Login and register answer; store() keeps the session in AppPreferences. */
    static class AccountResponse extends ErrorResponse {
        @SerializedName("observer_token") String observerToken;
        @SerializedName("user_id") String userId;
        @SerializedName("device_id") String deviceId;

        void store() {
            prefs().observerToken.set(observerToken);
            prefs().userId.set(userId);
            // A missing device_id keeps the stored one instead of clearing it.
            if (deviceId != null) {
                prefs().deviceId.set(deviceId);
            }
        }
    }

    /**
     * Looked up on every call rather than cached.
     */
    static AppPreferences prefs() {
        return ServiceLocator.get(AppPreferences.class);
    }
}
