/*
 * Offers three privacy actions for one device: stop collecting data, delete its data, and send its
 * data. Each button opens a confirmation dialog that cannot be dismissed without choosing, and
 * only the yes choice does anything. That choice posts an AnalyticsEvent and fires the matching
 * request with the stored observer token and the device id. The device id travels through the
 * fragment arguments set in newInstance and is read into a field when the fragment attaches.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.api.DeleteDataRequest;
import com.welvitor.parent.api.RequestDataRequest;
import com.welvitor.parent.api.UnregisterRequester;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

public class PrivacySettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in onAttach from the arguments; every request in onClick sends it.
     */
    private String deviceId;

    /**
     * The fragment must be created here, because onAttach reads the "device_id" argument and a
     * fragment with no arguments would fail there.
     */
    public static PrivacySettingsFragment newInstance(final String deviceId) {
        final PrivacySettingsFragment fragment = new PrivacySettingsFragment();

        final Bundle arguments = new Bundle();
        arguments.putString("device_id", deviceId);
        fragment.setArguments(arguments);

        return fragment;
    }

    private void bindButtons(final View root) {
        root.findViewById(R.id.btn_stop_collecting_data).setOnClickListener(this);
        root.findViewById(R.id.btn_delete_data).setOnClickListener(this);
        root.findViewById(R.id.btn_send_data).setOnClickListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.privacy_settings, container, false);

        // Background clicks reach onClick and fall into the empty default branch.
        root.setOnClickListener(this);

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("privacy_settings"));

        bindButtons(root);

        return root;
    }

    @Override
    public void onAttach(final Context context) {
        // Read before super.onAttach, so the id is already set by the time any later lifecycle
        // step or click uses it.
        deviceId = getArguments().getString("device_id");
        super.onAttach(context);
    }

    @Override
    public void onClick(final View view) {
        final AlertDialog dialog;

        // Each case builds its own confirmation dialog and returns, and the shared local variable
        // holds the dialog for the one branch taken. The yes listeners read AppPreferences at
        // click time, so they use the observer token current at that moment.
        switch (view.getId()) {
            case R.id.btn_delete_data:
                dialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.delete_data_alert)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                // delete device data request
                                final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);

                                ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("privacy_delete_data"));

                                // The request only starts here; this code does not wait for its
                                // outcome or report it.
                                new DeleteDataRequest().deleteData(appContext, preferences.observerToken.get(), deviceId);

                                // The dialog is closed right after the delete request starts, with
                                // no follow-up message.
                                dialogInterface.cancel();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create();

                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.show();
                }

                return;

            case R.id.btn_send_data:
                dialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.send_data_alert)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);

                                ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("privacy_send_data"));

                                new RequestDataRequest().requestData(appContext, preferences.observerToken.get(), deviceId);

                                // A second, plain acknowledgement dialog opens once the send
                                // request has started; its OK button has no listener and just
                                // closes it.
                                final AlertDialog dialog = new AlertDialog.Builder(getContext())
                                        .setMessage(R.string.send_data_requested)
                                        .setPositiveButton(R.string.ok, null)
                                        .create();

                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create();

                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.show();
                }

                return;

            case R.id.btn_stop_collecting_data:
                dialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.stop_collecting_data_alert)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                final AppPreferences preferences = ServiceLocator.get(AppPreferences.class);

                                ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("privacy_stop_monitoring"));

                                // The trailing true is passed through to unregisterSubject
                                // unchanged.
                                new UnregisterRequester().unregisterSubject(appContext,
                                        preferences.observerToken.get(), deviceId, true);

                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).showHome();
                                }

                                dialogInterface.cancel();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.show();
                }
                return;

            // Any other view id, including the root view, is ignored.
            default:
        }
    }
}
