/*
 * Creates an account from name, phone, email and password, stores the returned session the same
 * way a login does, and posts RegisterSuccess, or RegisterFailed with the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.RegisterSuccess;
import com.welvitor.parent.event.RegisterFailed;

public class RegisterRequest extends ObserverRequest<ObserverRequest.AccountResponse> {

    public RegisterRequest() {
        super(AccountResponse.class);
    }

    public void register(Context context, String firstName, String lastName, String phone, String email, String password) {
        // Built on AccountBody, so registration sends the same device fields and credentials as
        // login; the extra fields are set afterwards.
        RegisterBody body = new RegisterBody(context, email, password);
        body.firstName = firstName;
        body.lastName = lastName;
        body.phone = phone;
        send("register", body);
    }

    @Override
    void onSuccess(AccountResponse response) {
        // Stored before the event so subscribers can use the new session at once.
        response.store();
        post(new RegisterSuccess());
    }

    @Override
    void onFailure(String message) {
        post(new RegisterFailed(message));
    }

    static class RegisterBody extends AccountBody {
        @SerializedName("first_name") String firstName;
        @SerializedName("last_name") String lastName;
        @SerializedName("phone") String phone;

        RegisterBody(Context context, String email, String password) {
            super(context, email, password);
        }
    }
}
