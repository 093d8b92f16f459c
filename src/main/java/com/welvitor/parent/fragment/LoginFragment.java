/*
 * Collects an e-mail and password and checks them in order: connection, e-mail present, e-mail
 * format, password present. It stops at the first failure, showing a message and posting an
 * analytics event. A valid form hides the login button, shows the progress bar and sends
 * LoginRequest. The fragment is on the bus only between onResume and onPause, and both
 * handleEvent_LoginFailed and onResume restore the button. Taps on the login button, the
 * registration link and the forgot-password link all pass through onClick.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.dradaria.infra.view.TypefaceHelper;
import com.welvitor.parent.api.LoginRequest;
import com.welvitor.parent.event.LoginFailed;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

/**
 * Login screen. Input is validated locally before the request is sent, and failures come back as
 * LoginFailed events on the bus.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextInputEditText emailField;
    private TextInputEditText passwordField;
    private Button loginButton;
    private TextView errorText;
    private ProgressBar progressBar;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openResetPassword() {
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("go_to_reset_password_clicked"));
        // Navigation uses the host activity, which must be MainActivity for this cast.
        final MainActivity activity = (MainActivity) getActivity();
        activity.showForgotPassword();
    }

    private void attemptLogin() {
        hideError();

        // The connection is checked first, so an offline user sees that message even when the
        // fields are empty.
        if (!DeviceIdHelper.isOnline(context)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_internet_on_login"));
            showError(getString(R.string.need_internet_connection));
            return;
        }

        final String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_email_on_login"));
            showError(getString(R.string.email_is_required));
            return;
        }

        // The e-mail must match Android's built-in address pattern. For example, "name@" passes
        // the empty check but fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_email_on_login"));
            showError(getString(R.string.email_is_invalid));
            return;
        }

        final String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.password_is_required));
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_password_on_login"));
            return;
        }

        // The button stays hidden and the progress bar visible until a failure event or onResume restores
        // them.
        loginButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("login_requested"));
        new LoginRequest().login(context, email, password);
    }

    private void openRegistration() {
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("go_to_registration_clicked"));
        hideError();
        MainActivity activity = (MainActivity) getActivity();
        activity.showRegister();
    }

    private void hideError() {
        // INVISIBLE rather than GONE keeps the error's space, so the form does not shift when the
        // error appears.
        errorText.setVisibility(View.INVISIBLE);
    }

    private void initViews(View view) {
        loginButton = view.findViewById(R.id.btn_login);
        progressBar = view.findViewById(R.id.pb_loading);
        emailField = view.findViewById(R.id.txt_email);
        passwordField = view.findViewById(R.id.txt_password);
        errorText = view.findViewById(R.id.txt_error);
        view.findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        // Needs emailField and passwordField, so it runs after both are found.
        applyTypeface(context);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's done action hides the keyboard and clicks the login button, so it
                // takes the same path as a tap.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    DeviceIdHelper.hideKeyboard(context);
                    loginButton.performClick();
                    return true;
                }

                return false;
            }
        });

        loginButton.setOnClickListener(this);
        view.findViewById(R.id.txt_not_registered).setOnClickListener(this);
    }

    private void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = TypefaceHelper.getTypeface(context, 5);
        emailField.setTypeface(typeface);
        passwordField.setTypeface(typeface);
    }

    /**
     * Unregisters only while attached, matching the register in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isAttached()) {
            ServiceLocator.get(EventBus.class).unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);
        view.setOnClickListener(this);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_login"));
        initViews(view);
        return view;
    }

    @Subscribe
    public void handleEvent_LoginFailed(LoginFailed e) {
        // The event's message is used for both the analytics bundle and the error text.
        final String message = e.getMessage();
        Bundle bundle = new Bundle();
        bundle.putString("error", message);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("login_request_error", bundle));
        // The view changes go through runOnUi because this handler is called by the bus.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loginButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                showError(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids that match none of the checks fall through, and the click is ignored.
        final int id = view.getId();

        if (R.id.txt_not_registered == id) {
            openRegistration();
            return;
        }

        if (R.id.btn_login == id) {
            attemptLogin();
            return;
        }

        if (R.id.txt_forgot_password == id) {
            openResetPassword();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This restores the form if a request was left pending across a pause, since failure
        // events are not received while unregistered.
        if (isAttached()) {
            ServiceLocator.get(EventBus.class).register(this);
            loginButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
