/*
 * Screen listing one device's calls, plus a switch for that device's call notifications. Creating
 * the view registers on the bus and calls loadDevices, which starts a timed load and sends a
 * GetTextEventsRequest. The answer returns as a SuspiciousTextRequestSuccess or
 * SuspiciousTextRequestFailed event. On success the raw events are sorted, the call events become
 * CallLogEntry rows, and the adapter's filter decides what shows, with an adapter observer
 * switching between the list and the empty message. The switch reads and writes the device's
 * ReportSettings through DeviceStateStore.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.api.GetTextEventsRequest;
import com.welvitor.parent.calllog.CallLogAdapter;
import com.welvitor.parent.event.SuspiciousTextRequestSuccess;
import com.welvitor.parent.event.SuspiciousTextRequestFailed;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.ui.calllog.model.CallLogEntry;
import com.welvitor.parental.R;
import com.welvitor.shared.config.ReportSettings;
import com.welvitor.shared.model.RawEvent;
import com.welvitor.shared.report.ReportEvent;
import com.welvitor.shared.report.ReportEventParser;
import com.welvitor.shared.report.CallEvent;

import java.util.Collections;
import java.util.List;

/**
 * The device's calls, newest first, shown through the device's call filter (CallLogRule).
 */
public class CallLogFragment extends BaseLoadingFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onAttach and used for the request, the adapter and the stored
     * settings.
     */
    private String deviceId;

    private RecyclerView recyclerView;
    private CallLogAdapter adapter;
    private TextView statusText;
    private View notificationLayout;

    /**
     * The id travels in the arguments bundle so it is still there when the system recreates the
     * fragment.
     */
    public static CallLogFragment newInstance(String deviceId) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.call_log, container, false);
        initLoadingViews(root);
        initViews(root);

        ServiceLocator.get(EventBus.class).register(this);
        loadDevices();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        // Read here so the id is set before onCreateView builds the adapter and loads the
        // settings.
        deviceId = getArguments().getString("device_id");
        super.onAttach(context);
    }

    private void initViews(View root) {
        // Root clicks end in the empty onClick below, so taps are taken by this screen and do
        // nothing.
        root.setOnClickListener(this);

        statusText = root.findViewById(R.id.txt_status);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new CallLogAdapter(deviceId, null);
        // The filter publishes its result with notifyDataSetChanged, so the empty message follows
        // what the filter leaves visible.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Both views are hidden first, so exactly one of them ends up visible.
                hideViews();
                if (adapter.getItemCount() == 0) {
                    showMessage(getString(R.string.no_calls_found));
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        notificationLayout = root.findViewById(R.id.notification_layout);
        // The switch state and the background colour both start from the settings stored for this
        // device.
        ReportSettings settings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);

        SwitchCompat notificationSwitch = notificationLayout.findViewById(R.id.notification_switch);
        notificationSwitch.setChecked(settings.callEventsEnabled);

        notificationLayout.setBackgroundColor(ContextCompat.getColor(
                context, settings.callEventsEnabled ? R.color.notifications_on : R.color.notifications_off));

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // A change not made by touch, such as a state restore, is ignored, so only the
                // user's taps are saved.
                if (!buttonView.isPressed()) {
                    return;
                }

                // Settings are loaded again rather than reusing the earlier copy, so the saved
                // object keeps the latest stored values apart from this flag.
                ReportSettings reportSettings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);
                reportSettings.callEventsEnabled = checked;
                ServiceLocator.get(DeviceStateStore.class).saveState(reportSettings);

                notificationLayout.setBackgroundColor(ContextCompat.getColor(
                        context, checked ? R.color.notifications_on : R.color.notifications_off));
            }
        });
    }

    @Override
    void loadDevices() {
        // A second call while a load runs is ignored, so a refresh during a load sends no
        // duplicate request.
        if (isLoading()) {
            return;
        }

        // The old list and message are hidden while the new load runs.
        hideViews();
        startLoadingWithTimeout();

        // Offline, no request is sent and the loading area shows the need-internet message
        // instead.
        if (!DeviceIdHelper.isOnline(context)) {
            showLoadingMessage(getString(R.string.need_internet_connection));
            return;
        }

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_calls_loading"));

        // The result arrives later as a bus event and is handled by the two @Subscribe methods
        // below.
        new GetTextEventsRequest().fetchTextEvents(
                context,
                ServiceLocator.get(AppPreferences.class).observerToken.get(),
                deviceId);
    }

    @Override
    void onLoadTimeout() {
        // Runs when no result arrived in time: shows a load failure and logs a timeout analytics
        // event.
        showLoadingMessage(getString(R.string.could_not_load_reports));
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_calls_load_timeout"));
    }

    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.screen_title_calls);
    }

    // onStop unregisters, so a screen that comes back registers again.
    @Override
    public void onStart() {
        super.onStart();
        ServiceLocator.get(EventBus.class).register(this);
    }

    @Override
    public void onStop() {
        // With the loading state hidden and the listener removed, results arriving while the
        // screen is stopped are not handled.
        hideLoading();
        ServiceLocator.get(EventBus.class).unregister(this);
        super.onStop();
    }

    @Subscribe
    public void handleEvent_CallLogRequestFailed(SuspiciousTextRequestFailed event) {
        showLoadingMessage(getString(R.string.failed_to_load_data));

        // The failure message is sent to analytics under the "error" key.
        Bundle eventExtras = new Bundle();
        eventExtras.putString("error", event.getMessage());
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_calls_load_failed", eventExtras));
    }

    @Subscribe
    public void handleEvent_CallLogRequestSuccess(SuspiciousTextRequestSuccess event) {
        hideLoading();

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_calls_arrived"));

        final List<RawEvent> entries = event.entries;
        // Sorted before runOnUi, using RawEvent's own ordering; the list inside the event is
        // changed in place.
        Collections.sort(entries);

        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes a reload replace the rows instead of adding to them.
                adapter.clear();
                for (RawEvent rawEvent : entries) {
                    ReportEvent reportEvent = ReportEventParser.parseEvent(rawEvent.eventId, rawEvent.data);
                    // Events that parse to anything other than a CallEvent, or to null, are
                    // skipped, since instanceof is false for null.
                    if (reportEvent instanceof CallEvent) {
                        CallEvent call = (CallEvent) reportEvent;
                        // Sorted oldest first and inserted at the top, so the newest ends up first.
                        adapter.insert(0, new CallLogEntry(
                                call.name, call.number, call.duration, call.type, call.timestamp));
                    }
                }
                // Filtering with null applies the device's current filter to the new rows; the
                // result reaches the observer set up in initViews.
                adapter.getFilter().filter(null);
            }
        });
    }

    private void hideViews() {
        statusText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadDevices();
    }

    @Override
    public void onClick(View v) {
    }
}
