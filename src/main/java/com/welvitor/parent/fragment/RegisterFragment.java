/*
 * Runs the sign-up screen. A register tap or the keyboard's done action on the password field
 * validates the inputs one at a time, showing the first failure in a single error line. Once
 * everything passes, the button becomes a spinner and a RegisterRequest is sent. Failure arrives
 * as a RegisterFailed event on the shared EventBus while the fragment is registered, between
 * onResume and onPause, and its message is shown as is. onResume also shows an explanation dialog
 * once across launches, using a flag stored in AppPreferences.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.welvitor.parent.api.RegisterRequest;
import com.welvitor.parent.event.RegisterFailed;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Swapped with progressBar while a request is in flight; onResume and the failure handler swap
     * them back.
     */
    private Button registerButton;
    private ProgressBar progressBar;

    private TextInputEditText firstNameField;
    private TextInputEditText lastNameField;
    private TextInputEditText emailField;
    private TextInputEditText passwordField;

    private TextView errorText;

    public static RegisterFragment newInstance() {
        final Bundle arguments = new Bundle();

        final RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Assumes the host activity is MainActivity; otherwise the cast throws.
     */
    private void openLogin() {
        ((MainActivity) getActivity()).showLogin();
    }

    /**
     * The checks stop at the first failure, so exactly one message shows at a time in this order:
     * no connection, missing first name, missing email, malformed email, missing password. Each
     * failure also posts its own analytics event. For example, first name "Ann", email "ann@x" and
     * password "p" stop at the malformed-email step, because the domain lacks a dot-separated
     * part.
     */
    private void attemptRegister() {
        // hide error
        hideError();

        // check internet connection
        if (!DeviceIdHelper.isOnline(appContext)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_internet_on_register"));
            showError(getString(R.string.need_internet_connection));
            return;
        }
        // get first name
        final String firstName = firstNameField.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_first_name_on_register"));
            showError(getString(R.string.name_is_required));
            return;
        }
        // get email
        final String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_email_on_register"));
            showError(getString(R.string.email_is_required));
            return;
        }
        // validate email
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_email_on_register"));
            showError(getString(R.string.email_is_invalid));
            return;
        }
        // get password
        final String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_password_on_register"));
            showError(getString(R.string.password_is_required));
            return;
        }

        // From here on the screen waits on the bus; a success outcome is not handled in this
        // class.
        registerButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("register_requested"));
        // only first name, email and password are sent
        new RegisterRequest().register(appContext, firstName, "", "", email, password);
    }

    private void hideError() {
        errorText.setVisibility(View.INVISIBLE);
    }

    private void bindViews(final View root) {
        registerButton = root.findViewById(R.id.btn_register);
        progressBar = root.findViewById(R.id.pb_loading);

        firstNameField = root.findViewById(R.id.txt_first_name);
        lastNameField = root.findViewById(R.id.txt_last_name);
        emailField = root.findViewById(R.id.txt_email);
        passwordField = root.findViewById(R.id.txt_password);

        errorText = root.findViewById(R.id.txt_error);

        // The already-have-an-account link goes through the same onClick as the register button.
        root.findViewById(R.id.btn_have_account).setOnClickListener(this);

        final TextView termsLine = root.findViewById(R.id.txt_terms_line);
        // The movement method makes the links in the HTML terms text respond to taps; without it
        // they render but do nothing.
        termsLine.setMovementMethod(LinkMovementMethod.getInstance());
        termsLine.setText(Html.fromHtml(getString(R.string.terms_full)));

        // This must run after the fields are found, because applyTypeface dereferences all four of
        // them.
        applyTypeface(getContext());

        registerButton.setOnClickListener(this);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The null-context check means the keyboard is hidden only when the view still has
                // a context; otherwise the action is passed on unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE && v.getContext() != null) {
                    DeviceIdHelper.hideKeyboard(v.getContext());
                    // This goes through performClick so the done key runs the same onClick
                    // validation path as a tap.
                    registerButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void showError(final String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void applyTypeface(final Context context) {
        final Typeface typeface = TypefaceHelper.getTypeface(context, 5);

        firstNameField.setTypeface(typeface);
        lastNameField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        passwordField.setTypeface(typeface);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering is paired with the register call in onResume, under the same isAttached
        // guard.
        if (isAttached()) {
            ServiceLocator.get(EventBus.class).unregister(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.register, container, false);

        // Root clicks reach onClick but match neither id, so they are consumed and ignored.
        root.setOnClickListener(this);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_register"));

        bindViews(root);

        return root;
    }

    @Subscribe
    public void handleEvent_RegisterFailed(final RegisterFailed event) {
        // Unlike the password-reset screen, the server's message is both logged and shown to the
        // user unchanged.
        final String errorMessage = event.getMessage();

        final Bundle extras = new Bundle();
        extras.putString("error", errorMessage);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("register_request_error", extras));

        // The button and spinner swap back, so the user can correct the input and submit again.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                registerButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                showError(errorMessage);
            }
        });
    }

    @Override
    public void onClick(final View view) {
        if (R.id.btn_register == view.getId()) {
            attemptRegister();
        } else if (R.id.btn_have_account == view.getId()) {
            openLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAttached()) {
            // Registration starts here so RegisterFailed events are delivered only while the
            // fragment is resumed.
            ServiceLocator.get(EventBus.class).register(this);

            // Resetting here clears a spinner left from a request whose result arrived while
            // paused.
            registerButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);

            // The flag is set before the dialog is built, so even when the activity is finishing
            // and the dialog never shows, it will not be offered again.
            if (!preferences.showedExplanation.get()) {
                // prevent showing dialog again
                preferences.showedExplanation.set(true);

                // showing dialog with explanation
                final AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.explanation_dialog)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setCancelable(true)
                        .create();

                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        }
    }
}
