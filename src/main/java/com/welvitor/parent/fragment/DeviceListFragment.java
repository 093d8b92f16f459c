/*
 * Lists the parent's monitored devices and lets the user open, rename, delete or add them.
 * loadDevices starts a timed load through the base class and sends GetSubjectsRequest. The reply
 * returns on the event bus: the success handler merges the server's devices with names stored
 * locally as pending, and the failure handler shows the error with a reload button. The fragment
 * registers on the bus before each load in onResume and onBeforeReturn and unregisters in onPause,
 * so replies only reach it while it is registered. Tapping the version label mails zipped logs,
 * and the options menu shows or hides the subscribe entry based on billing and subscription state.
 */
package com.welvitor.parent.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.logging.Logger;
import com.dradaria.infra.logging.LogFileWriter;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.api.GetSubjectsRequest;
import com.welvitor.parent.api.SubjectNameUpdater;
import com.welvitor.parent.api.UnregisterRequester;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.event.MonitoredDevicesRequestSuccess;
import com.welvitor.parent.event.MonitoredDevicesRequestFailed;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.devices.DeviceAdapter;
import com.welvitor.parent.devices.holder.DeviceViewHolder;
import com.welvitor.parent.devices.model.DeviceItem;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.model.RemoteDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DeviceListFragment extends BaseLoadingFragment implements View.OnClickListener {
    private static final String TAG = "i";
    /**
     * Created in initViews, so it is null until onCreateView has run.
     */
    private DeviceAdapter adapter;
    private TextView statusText;
    private RecyclerView deviceList;

    public DeviceListFragment() {
    }

    /**
     * The field is prefilled from getDeviceName, but the server update is keyed by getDeviceId with the
     * entered text as the new value. Empty input closes the dialog with no change.
     */
    private void showRenameDialog(final DeviceItem item) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.change_device_name, null);
        final EditText input = layout.findViewById(R.id.txt_device_name);
        input.setText(item.getDeviceName());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(layout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String text = input.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }

                        // The row is updated in place so the list shows the new name without
                        // waiting for the server call below.
                        for (DeviceItem device : adapter.getItems()) {
                            if (item.equals(device)) {
                                device.setDeviceName(text);
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The observer token from AppPreferences is sent with the device id and
                        // new name to the server.
                        final String observerToken = ServiceLocator.get(AppPreferences.class).observerToken.get();
                        new SubjectNameUpdater().updateSubjectName(context, observerToken, item.getDeviceId(), text);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // The dialog is shown only while the activity exists and is not finishing, since showing a
        // dialog on a finishing activity's window can throw.
        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.show();
        }
        // The listener is set before requestFocus below, so that call triggers it and the keyboard
        // opens once the posted runnable runs.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceIdHelper.showKeyboard(context, input);
                    }
                });
            }
        });
        input.requestFocus();
    }

    /**
     * The argument bundle is empty, because the fragment takes no parameters.
     */
    public static DeviceListFragment newInstance() {

        Bundle args = new Bundle();

        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Hides both the list and the empty-state text, which leaves the area to the loading layout.
     */
    private void hideContent() {
        deviceList.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    // Zips the log files and offers to send them by e-mail
    private void sendLogs() {
        // With no file writer there is nothing to zip, and the method returns without telling the
        // user.
        LogFileWriter zipLogger = Logger.getFileWriter();
        if (zipLogger == null) {
            return;
        }

        File zipFile = zipLogger.zipLogs();
        if (zipFile == null) {
            Toast.makeText(this.context, "Could not zip logs", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(zipFile);
        // ACTION_SENDTO with a mailto URI limits the chooser to e-mail apps, and the zip is
        // attached as EXTRA_STREAM.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "logs@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String deviceId = ServiceLocator.get(AppPreferences.class).deviceId.get();
        String emailSubject = String.format("Log for %s from device %s", context.getPackageName(), deviceId);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        // Request code 101 tells onActivityResult to delete the zip once the chooser returns.
        startActivityForResult(Intent.createChooser(emailIntent, "Send logs..."), 101);
    }

    private void showDeleteDialog(final DeviceItem device) {
        android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.delete_confirmation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
                        // Pending devices are only stored locally; registered ones are removed on the server
                        if (device.isPending()) {
                            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("remove_pending_device_request"));
                            // The set is read, changed and written back, so the removal is saved
                            // to preferences.
                            HashSet<String> pendingDevices = prefs.pendingDevices.get();
                            pendingDevices.remove(device.getDeviceName());
                            prefs.pendingDevices.set(pendingDevices);
                        }
                        else {
                            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("remove_real_device_request"));
                            new UnregisterRequester().unregisterSubject(context, prefs.observerToken.get(), device.getDeviceId(), false);
                        }

                        // The row leaves the adapter right away, in both branches, without waiting
                        // for any server reply.
                        adapter.remove(device);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();

        if (getActivity() != null && !getActivity().isFinishing()) {
            alert.show();
        }
    }

    /**
     * Used for the empty state: the given text replaces the list.
     */
    private void showStatusMessage(String message) {
        deviceList.setVisibility(View.GONE);
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    private void initViews(View view) {
        // Making the root clickable lets it take taps through the empty onClick, so they do not
        // reach views underneath.
        view.setOnClickListener(this);
        deviceList = view.findViewById(R.id.recycler_view);

        deviceList.setLayoutManager(new LinearLayoutManager(context));

        statusText = view.findViewById(R.id.txt_status);

        TextView version = view.findViewById(R.id.txt_version);
        version.setText(getString(R.string.version) + " 2.6.5.usab");
        // Tapping the version label is the only way to start sending logs.
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogs();
            }
        });
        view.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("go_to_add_device_clicked"));
                // Navigation goes through the host activity, and the cast requires that host to be
                // MainActivity.
                final MainActivity activity = (MainActivity) getActivity();
                activity.showAddDevice();
            }
        });

        adapter = new DeviceAdapter(new ArrayList<DeviceItem>(), new DeviceViewHolder.DeviceClickListener() {
            @Override
            public void onOptionsClicked(DeviceViewHolder holder, final DeviceItem device) {
                final PopupMenu popupMenu = new PopupMenu(getContext(), holder.getOptionsView());
                popupMenu.inflate(R.menu.device_options_menu);
                // Pending devices are built with a null id, so renaming is disabled for them.
                if (device.isPending()) {
                    popupMenu.getMenu().findItem(R.id.btn_change_name).setEnabled(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.btn_change_name: {
                                showRenameDialog(device);
                                break;
                            }
                            case R.id.btn_delete: {
                                showDeleteDialog(device);
                                break;
                            }
                        }

                        return false;
                    }
                });

                popupMenu.show();
            }

            @Override
            public void onItemClicked(DeviceViewHolder holder, final DeviceItem device) {
                // A pending device only shows an info toast, while a registered one opens its
                // status screen by device id.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (device.isPending()) {
                            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("pending_device_chosen"));
                            Toast.makeText(context, context.getString(R.string.pending_device_info), Toast.LENGTH_LONG)
                                    .show();
                        }
                        else {
                            ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("real_device_chosen"));
                            final MainActivity activity = (MainActivity) getActivity();
                            activity.showDeviceStatus(device.getDeviceId());
                        }
                    }
                });
            }
        });

        deviceList.setAdapter(adapter);
    }

    /**
     * Unregisters only while attached, matching the attached check in onResume. hideLoading also cancels
     * the pending timeout so it cannot fire later.
     */
    @Override
    public void onPause() {
        if (isAttached()) {
            ServiceLocator.get(EventBus.class).unregister(this);
            hideLoading();
        }

        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list, container, false);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_device_list"));
        // The loading views are bound before initViews, so they exist before onResume can start a
        // load.
        initLoadingViews(view);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The zipped logs are no longer needed once the mail chooser returns
        if (requestCode == 101) {
            LogFileWriter zipLogger = Logger.getFileWriter();
            zipLogger.deleteZip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before the feedback menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.feedback_menu, menu);

        // Subscribe is hidden when billing is unsupported, or when the subscription is valid and
        // not in trial. For example, valid=true with trial=true keeps it visible, and valid=false
        // always shows it when billing is supported.
        if (!BillingManager.isBillingSupported() || (ServiceLocator.get(AppPreferences.class).validSubscription.get() && !ServiceLocator
                .get(AppPreferences.class).inTrialPeriod.get())) {
            MenuItem subscription = menu.findItem(R.id.btn_subscribe);
            subscription.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    void loadDevices() {
        // A running load is not restarted, so only one request and one timeout are active at a
        // time.
        if (isLoading()) {
            return;
        }
        hideContent();
        // The 15-second timeout is scheduled before the online check, and the offline message
        // below cancels it again at once.
        startLoadingWithTimeout();
        if (!DeviceIdHelper.isOnline(context)) {
            showLoadingMessage(getString(R.string.need_internet_connection));
            return;
        }

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("device_list_requested"));
        final String observerToken = ServiceLocator.get(AppPreferences.class).observerToken.get();
        // The reply arrives on the bus as MonitoredDevicesRequestSuccess or
        // MonitoredDevicesRequestFailed.
        new GetSubjectsRequest().fetchSubjects(context, observerToken);
    }

    @Override
    void onLoadTimeout() {
        // The base class has already cleared the loading flag, so the reload button can start a
        // new load.
        showLoadingMessage(getString(R.string.could_not_load_devices));
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("device_list_request_timeout"));
    }

    /**
     * Registers for results first, then requests the list, in the same order as onResume.
     */
    @Override
    public void onBeforeReturn(Context context) {
        ServiceLocator.get(EventBus.class).register(this);
        loadDevices();
    }

    // menu_refresh reloads the list
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadDevices();
    }

    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.device_list);
    }

    @Override
    public void onStop() {
        // Clearing the flag and timeout on stop lets the next onResume pass the isLoading guard
        // and load again.
        hideLoading();
        super.onStop();
    }

    @Subscribe
    public void handleEvent_MonitoredDevicesRequestFailed(MonitoredDevicesRequestFailed e) {
        // The event's message is shown as it is and also logged under the "error" key.
        final String status = e.getMessage();
        showLoadingMessage(status);
        Bundle bundle = new Bundle();
        bundle.putString("error", status);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("device_list_request_failed", bundle));
    }

    @Subscribe
    public void handleEvent_MonitoredDevicesRequestSuccess(final MonitoredDevicesRequestSuccess response) {
        // The timeout stops at once, while the list rebuild runs on the UI thread.
        hideLoading();
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("device_list_arrived"));
        final List<RemoteDevice> items = response.items;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The adapter is emptied before each rebuild, so repeated loads do not duplicate
                // rows.
                adapter.clear();
                hideContent();
                AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
                HashSet<String> pendingDevices = prefs.pendingDevices.get();
                // When both are empty the pending set is unchanged, so returning before the save
                // loses nothing.
                if (pendingDevices.isEmpty() && items.isEmpty()) {
                    showStatusMessage(getString(R.string.no_monitored_devices));
                    return;
                }
                else {
                    // Devices reported by the server are no longer pending
                    for (RemoteDevice remoteDevice : items) {
                        // Matching is by name: a pending entry equal to a server device's name is
                        // dropped.
                        pendingDevices.remove(remoteDevice.deviceName);
                        DeviceItem deviceItem = new DeviceItem(remoteDevice.deviceId, remoteDevice.deviceName, false);
                        // Each insert goes to index 0, so rows come out reversed. For example,
                        // server devices [A, B] with pending {P} end as [P, B, A], with pending
                        // names on top.
                        adapter.insert(0, deviceItem);
                    }
                    for (String deviceName : pendingDevices) {
                        // Pending rows get a null id and the pending flag.
                        DeviceItem deviceItem = new DeviceItem(null, deviceName, true);
                        adapter.insert(0, deviceItem);
                    }

                    deviceList.setVisibility(View.VISIBLE);
                }
                // Writes back the set with the names the server confirmed removed.
                prefs.pendingDevices.set(pendingDevices);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAttached()) {
            // Registering before loadDevices makes sure the reply event is not missed.
            ServiceLocator.get(EventBus.class).register(this);
            loadDevices();
        }
    }
}
