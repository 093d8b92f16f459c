/*
 * Dashboard for one device: a status line with the time and battery level of its cached snapshot,
 * and buttons that ask MainActivity to open the device's other screens. The status is read from
 * DeviceStatusCache on each resume and refresh. While resumed, the fragment listens on the bus for
 * DeviceStatusRequestSuccess events for the same device and shows the new snapshot at once. Bus
 * registration is tied to onResume and onPause, so the two must stay paired.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.time.TimeUtils;
import com.welvitor.parent.cache.DeviceStatusCache;
import com.welvitor.parent.event.DeviceStatusRequestSuccess;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;
import com.welvitor.shared.model.Snapshot;

import java.util.Date;

/**
 * Dashboard of one device: its latest status snapshot and an entry for each of its screens.
 */
public class DeviceStatusFragment extends BaseFragment implements View.OnClickListener {

    private String deviceId;
    private TextView statusText;

    public static DeviceStatusFragment newInstance(String deviceId) {
        DeviceStatusFragment fragment = new DeviceStatusFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Read here so the id is set before onResume reads the cache or matches events.
        deviceId = getArguments().getString("device_id");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_status, container, false);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_device_status"));
        // The root takes clicks so they do not reach the screen below it.
        root.setOnClickListener(this);
        statusText = root.findViewById(R.id.txt_status);
        // Every button shares this fragment as its listener; onClick tells them apart by view id.
        root.findViewById(R.id.btn_texts).setOnClickListener(this);
        root.findViewById(R.id.btn_images).setOnClickListener(this);
        root.findViewById(R.id.btn_web_history).setOnClickListener(this);
        root.findViewById(R.id.btn_apps).setOnClickListener(this);
        root.findViewById(R.id.btn_calls).setOnClickListener(this);
        root.findViewById(R.id.btn_phone_details).setOnClickListener(this);
        root.findViewById(R.id.btn_privacy).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the subscription active only while
        // the screen is in front.
        ServiceLocator.get(EventBus.class).register(this);
        // The cache is read on every resume, so coming back from a sub-screen shows the newest
        // stored status.
        showStatus(ServiceLocator.get(DeviceStatusCache.class).getDeviceStatus(deviceId));
    }

    @Override
    public void onPause() {
        ServiceLocator.get(EventBus.class).unregister(this);
        super.onPause();
    }

    private void showStatus(Snapshot snapshot) {
        // With no snapshot, the status line shows only the no-status text.
        if (snapshot == null) {
            statusText.setText(R.string.status_none);
            return;
        }
        // Two lines: the formatted time of snapshot.timestamp, which Date takes as milliseconds
        // since the epoch, then the battery level.
        statusText.setText(getString(R.string.status_updated, TimeUtils.formatDate(new Date(snapshot.timestamp)))
                + "\n" + getString(R.string.status_battery, snapshot.batteryLevel));
    }

    @Override
    public String getTitle() {
        // An empty title still shows the toolbar; null would hide it.
        String name = ServiceLocator.get(DeviceStatusCache.class).getDeviceName(deviceId);
        return name != null ? name : "";
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showStatus(ServiceLocator.get(DeviceStatusCache.class).getDeviceStatus(deviceId));
    }

    /**
     * A status pushed for this device while the screen is shown replaces the one on screen.
     */
    @Subscribe
    public void handleEvent_DeviceStatusRequestSuccess(final DeviceStatusRequestSuccess event) {
        // equals is called on this fragment's own id, so an event with a null device id simply
        // fails the match.
        if (!deviceId.equals(event.getDeviceId())) {
            return;
        }
        // Shown through runOnUi because the event may be posted from a thread other than the UI
        // thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only the screen changes; the cache isn't written here, so a later resume shows
                // whatever the cache holds.
                showStatus(event.getEvent());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The hosting activity must be a MainActivity, or this cast throws a ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        // Clicks on the root match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_texts:
                activity.showTexts(deviceId);
                break;
            case R.id.btn_images:
                activity.showImages(deviceId);
                break;
            case R.id.btn_web_history:
                activity.showWebHistory(deviceId);
                break;
            case R.id.btn_apps:
                activity.showApps(deviceId);
                break;
            case R.id.btn_calls:
                activity.showCallLog(deviceId);
                break;
            case R.id.btn_phone_details:
                activity.showPhoneDetails(deviceId);
                break;
            case R.id.btn_privacy:
                activity.showDeviceSettings(deviceId);
                break;
        }
    }
}
