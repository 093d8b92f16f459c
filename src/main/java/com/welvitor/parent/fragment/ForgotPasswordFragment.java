/*
 * Drives a password-reset screen. A click on the reset button, or the keyboard's done action, runs
 * attemptReset, which checks connectivity and the email, swaps the button for a spinner and fires
 * a ResetPasswordRequest. The outcome comes back later as an ErrorResult or SuccessResult on the
 * shared EventBus, and the fragment is registered on that bus only between onResume and onPause.
 * The failure handler restores the button and shows a generic error; the success handler restores
 * it and shows a single dialog whose closing steps back to the previous screen. Most steps also
 * post an AnalyticsEvent on the same bus.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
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
import com.welvitor.shared.api.ResetPasswordRequest;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;
import com.welvitor.shared.result.ErrorResult;
import com.welvitor.shared.result.SuccessResult;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private Button resetButton;
    private TextInputLayout emailLayout;
    private TextInputEditText emailField;
    private TextView errorText;
    /**
     * Success dialog currently built; non-null means one already exists, so a repeated success
     * does not stack a second dialog.
     */
    private AlertDialog dialog;

    public static ForgotPasswordFragment newInstance() {
        final ForgotPasswordFragment fragment = new ForgotPasswordFragment();

        final Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Runs three gates in order: connectivity, then an empty email, then the email pattern. A
     * failed connectivity check shows its message in errorText, while a failed email check marks
     * the input layout instead. Only when every gate passes does it send the request, and it
     * leaves the spinner showing until a bus result arrives.
     */
    private void attemptReset() {
        // check internet connection
        if (!DeviceIdHelper.isOnline(appContext)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_internet_on_register"));
            showError(getString(R.string.need_internet_connection));
            return;
        }
        // Cleared only after the connectivity check passes, so a no-connection message stays
        // visible on every offline attempt while earlier field errors are wiped on each online
        // one.
        hideError();
        emailLayout.setError(null);

        // get email
        boolean done = true;
        final String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("no_email_on_register"));
            emailLayout.setError(getString(R.string.email_is_required));
            done = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // validate email
            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("invalid_email_on_register"));
            emailLayout.setError(getString(R.string.email_is_invalid));
            done = false;
        }

        if (!done) {
            return;
        }

        // Hiding the button blocks a second submit while the request is in flight; the button
        // comes back only in a result handler or onResume.
        resetButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("reset_password_requested"));

        final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);
        // Sends the stored device id and cloud token with the email; the reply is awaited on the
        // bus, not returned here.
        new ResetPasswordRequest().resetPassword(appContext, email, preferences.deviceId.get(), preferences.cloudToken.get());
    }

    private void hideError() {
        errorText.setVisibility(View.INVISIBLE);
    }

    private void bindViews(final View root) {
        // Root clicks reach onClick but match no button id, so they are consumed without action.
        root.setOnClickListener(this);

        progressBar = root.findViewById(R.id.pb_loading);
        resetButton = root.findViewById(R.id.btn_reset_password);
        resetButton.setOnClickListener(this);

        emailField = root.findViewById(R.id.txt_email);
        emailLayout = root.findViewById(R.id.txt_email_layout);

        errorText = root.findViewById(R.id.txt_error);

        // The done key hides the keyboard and goes through performClick, so it follows the same
        // onClick path and validation as a tap on the button; returning true marks the action as
        // handled.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DeviceIdHelper.hideKeyboard(appContext);
                    resetButton.performClick();
                    return true;
                }

                return false;
            }
        });

        applyTypeface(appContext);
    }

    private void showError(final String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void applyTypeface(final Context context) {
        final Typeface typeface = TypefaceHelper.getTypeface(context, 5);

        emailField.setTypeface(typeface);
        emailLayout.setTypeface(typeface);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same isAttached guard as onResume so that registering and unregistering stay
        // paired.
        if (isAttached()) {
            ServiceLocator.get(EventBus.class).unregister(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.forgot_password, container, false);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_forgot_password"));

        bindViews(root);

        return root;
    }


    @Subscribe
    public void handleEvent_PasswordResetFailed(final ErrorResult event) {
        final String errorMessage = event.getMessage();

        final Bundle extras = new Bundle();
        extras.putString("error", errorMessage);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("reset_password_request_error", extras));

        runOnUi(new Runnable() {
            @Override
            public void run() {
                resetButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                showError(getString(R.string.reset_error));
            }
        });
    }

    @Subscribe
    public void handleEvent_PasswordResetSuccess(final SuccessResult event) {
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("reset_password_request_success"));

        // Analytics is posted first, so a success is recorded even when the fragment no longer has
        // an activity and the UI update is skipped.
        if (getActivity() == null) {
            return;
        }

        runOnUi(new Runnable() {
            @Override
            public void run() {
                resetButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                if (dialog == null) {
                    dialog = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.reset_password_email_sent)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    dialogInterface.dismiss();
                                    // Clearing the field lets a later success build a fresh
                                    // dialog.
                                    dialog = null;
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(final DialogInterface dialogInterface) {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            })
                            .create();

                    // The dialog is shown only when the host activity exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        if (R.id.btn_reset_password == view.getId()) {
            attemptReset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAttached()) {
            ServiceLocator.get(EventBus.class).register(this);

            // Resetting here clears any spinner left over from a request whose result was not
            // received while paused.
            resetButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
