/*
 * Signs the user in with email and password and, on success, stores the returned session before
 * posting LoginSuccess; a failure posts LoginFailed with the error text.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.welvitor.parent.event.LoginFailed;
import com.welvitor.parent.event.LoginSuccess;

public class LoginRequest extends ObserverRequest<ObserverRequest.AccountResponse> {

    public LoginRequest() {
        super(AccountResponse.class);
    }

    public void login(Context context, String email, String password) {
        send("login", new AccountBody(context, email, password));
    }

    @Override
    void onSuccess(AccountResponse response) {
        // Stored first so LoginSuccess subscribers already read the new token.
        response.store();
        post(new LoginSuccess());
    }

    @Override
    void onFailure(String message) {
        post(new LoginFailed(message));
    }
}
