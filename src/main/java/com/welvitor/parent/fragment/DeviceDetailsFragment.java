/*
 * Shows a text summary of one device built from DeviceStatusCache: its cached name, the DeviceInfo
 * fields, the battery level and six on/off states. The text is rebuilt on view creation and on
 * every refresh. With no cached snapshot, only a no-status message is shown. Labels and state
 * texts come from string resources, so the summary follows the app's language.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.cache.DeviceStatusCache;
import com.welvitor.parental.R;
import com.welvitor.shared.AppResources;
import com.welvitor.shared.fragment.BaseFragment;
import com.welvitor.shared.model.DeviceInfo;
import com.welvitor.shared.model.Snapshot;

/**
 * The phone details of one device, taken from the latest status snapshot the app holds.
 */
public class DeviceDetailsFragment extends BaseFragment implements View.OnClickListener {

    private String deviceId;
    private TextView statusText;
    private TextView detailsText;

    public static DeviceDetailsFragment newInstance(String deviceId) {
        DeviceDetailsFragment fragment = new DeviceDetailsFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Read here so the id is set before onCreateView calls showDetails.
        deviceId = getArguments().getString("device_id");
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_details, container, false);
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_device_details"));
        // Root clicks go to the empty onClick, so taps stay on this screen.
        root.setOnClickListener(this);
        statusText = root.findViewById(R.id.txt_status);
        detailsText = root.findViewById(R.id.txt_details);
        showDetails();
        return root;
    }

    private void showDetails() {
        DeviceStatusCache cache = ServiceLocator.get(DeviceStatusCache.class);
        Snapshot snapshot = cache.getDeviceStatus(deviceId);
        // With no snapshot, the details view is hidden and the status line says there is none; the
        // cache name isn't read.
        if (snapshot == null) {
            detailsText.setVisibility(View.GONE);
            statusText.setText(R.string.status_none);
            statusText.setVisibility(View.VISIBLE);
            return;
        }

        StringBuilder text = new StringBuilder();
        // The name comes from the cache apart from the snapshot, so it is shown even when the
        // snapshot has no device info.
        appendLine(text, R.string.device_name, cache.getDeviceName(deviceId));
        DeviceInfo info = snapshot.deviceInfo;
        // When deviceInfo is missing, the seven id and version lines are left out, but the battery
        // and state lines still appear.
        if (info != null) {
            appendLine(text, R.string.details_device_id, info.deviceId);
            appendLine(text, R.string.details_unique_id, info.uniqueId);
            appendLine(text, R.string.version, info.versionName);
            appendLine(text, R.string.details_package, info.packageName);
            appendLine(text, R.string.details_build_type, String.valueOf(info.buildType));
            appendLine(text, R.string.details_display, info.displayInfo);
            appendLine(text, R.string.details_appsflyer_id, info.appsflyerId);
        }
        // status_battery is a format string filled with the battery level, the same line
        // DeviceStatusFragment shows.
        text.append(getString(R.string.status_battery, snapshot.batteryLevel)).append('\n');
        // Each state adds one of two fixed strings as its own line; for example,
        // accessibilityEnabled false adds the accessibility_disabled text.
        appendFlag(text, snapshot.accessibilityEnabled,
                AppResources.StringResources.accessibility_enabled, AppResources.StringResources.accessibility_disabled);
        appendFlag(text, snapshot.deviceAdminEnabled,
                AppResources.StringResources.admin_enabled, AppResources.StringResources.admin_disabled);
        appendFlag(text, snapshot.appUsageEnabled,
                AppResources.StringResources.app_usage_enabled, AppResources.StringResources.app_usage_disabled);
        appendFlag(text, snapshot.batteryOptimizationIgnored,
                AppResources.StringResources.battery_optimization_ignored,
                AppResources.StringResources.battery_optimization_not_ignored);
        appendFlag(text, snapshot.doNotDisturbEnabled,
                AppResources.StringResources.do_not_disturb_enabled, AppResources.StringResources.do_not_disturb_disabled);
        appendFlag(text, snapshot.permissionsEnabled,
                AppResources.StringResources.permissions_enabled, AppResources.StringResources.permissions_disabled);

        statusText.setVisibility(View.GONE);
        // trim removes the newline that the last appended line leaves at the end.
        detailsText.setText(text.toString().trim());
        detailsText.setVisibility(View.VISIBLE);
    }

    private void appendLine(StringBuilder text, int labelId, String value) {
        // A null value prints the label and colon with nothing after them, instead of the word
        // null.
        text.append(getString(labelId)).append(": ").append(value == null ? "" : value).append('\n');
    }

    private void appendFlag(StringBuilder text, boolean on, int onId, int offId) {
        text.append(getString(on ? onId : offId)).append('\n');
    }

    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.screen_title_phone_details);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The cache is read again, so a snapshot stored since the screen opened appears.
        showDetails();
    }

    @Override
    public void onClick(View v) {
    }
}
