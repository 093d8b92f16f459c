/*
 * Shows how long each app was in the foreground on one child device, with loading, timeout and
 * offline states handled by BaseLoadingFragment. newInstance stores the device id in the
 * arguments, onAttach reads it, and onCreateView builds the list and calls loadDevices, which
 * sends GetAppUsageRequest with the observer token. The reply comes back on the event bus as
 * AppUsageRequestSuccess or AppUsageRequestFailed, so the fragment must be registered when it
 * arrives. onStart registers and onStop unregisters. A successful reply is filtered, sorted and
 * loaded into the adapter; onRefresh starts another load.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.util.DeviceIdHelper;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.api.GetAppUsageRequest;
import com.welvitor.parent.event.AppUsageRequestFailed;
import com.welvitor.parent.event.AppUsageRequestSuccess;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.swipe.adapter.AppUsageAdapter;
import com.welvitor.parent.swipe.adapter.model.UsageItem;
import com.welvitor.parental.R;
import com.welvitor.shared.model.AppUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppUsageFragment extends BaseLoadingFragment implements View.OnClickListener {

    private static final String TAG = "b";
    /**
     * Equals 1000 ms: an app with 999 ms of foreground time is dropped, while one with 1000 ms is
     * kept.
     */
    private static final long MIN_USAGE_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private View dataLayout;
    private AppUsageAdapter adapter;
    /**
     * Read in onAttach from the arguments set by newInstance, before any load can use it.
     */
    private String deviceId;
    private TextView statusText;

    @Override
    void onLoadTimeout() {
        // The timeout message is shown in the loading area, and the content stays hidden.
        showLoadingMessage(getString(R.string.could_not_be_reached));
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_app_usage_load_timeout"));
    }

    public static AppUsageFragment newInstance(String deviceId) {
        AppUsageFragment fragment = new AppUsageFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View root) {
        root.setOnClickListener(this);
        statusText = root.findViewById(R.id.txt_status);
        dataLayout = root.findViewById(R.id.layout_data);
        // Starts empty; only the success handler fills it.
        adapter = new AppUsageAdapter(new ArrayList<UsageItem>());
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Hiding both data and status leaves the loading area as the only thing visible while a load
     * runs.
     */
    private void hideContent() {
        dataLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        dataLayout.setVisibility(View.GONE);
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_app_usage_list, container, false);
        initLoadingViews(root);
        initViews(root);
        ServiceLocator.get(EventBus.class).register(this);
        loadDevices();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        deviceId = getArguments().getString("device_id");
        super.onAttach(context);
    }

    @Override
    void loadDevices() {
        // Returning while a load is in progress keeps a repeated refresh from sending a second
        // request.
        if (isLoading()) {
            return;
        }
        hideContent();
        startLoadingWithTimeout();
        if (!DeviceIdHelper.isOnline(context)) {
            // Offline, the message replaces the loading indicator and no request is sent.
            showLoadingMessage(getString(R.string.need_internet_connection));
            return;
        }

        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_app_usage_loading"));
        AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
        // The result is not returned here; it arrives later as a bus event handled below.
        new GetAppUsageRequest().fetchAppUsage(context, prefs.observerToken.get(), deviceId);
    }

    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.screen_title_apps_usage);
    }

    @Override
    public void onClick(View v) {

    }

    // onStop unregisters, so a screen that comes back registers again.
    @Override
    public void onStart() {
        super.onStart();
        ServiceLocator.get(EventBus.class).register(this);
    }

    @Override
    public void onStop() {
        hideLoading();
        ServiceLocator.get(EventBus.class).unregister(this);
        super.onStop();
    }

    @Subscribe
    public void handleEvent_AppUsageRequestFailed(AppUsageRequestFailed payload) {
        // On failure the content stays hidden and the message appears in the loading area.
        showLoadingMessage(getString(R.string.failed_to_load_data));
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_app_usage_load_failed"));
    }

    @Subscribe
    public void handleEvent_AppUsageRequestSuccess(final AppUsageRequestSuccess event) {
        hideLoading();
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_app_usage_arrived"));
        final List<AppUsage> items = event.getItems();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideContent();
                // A null or empty list shows the no-apps message instead of the list.
                if (items == null || items.isEmpty()) {
                    showMessage(getString(R.string.no_apps_usage));
                } else {
                    List<AppUsage> filteredItems = new ArrayList<>();
                    for (AppUsage appUsage : items) {
                        // Entries with no app name, or with less than MIN_USAGE_MILLIS of
                        // foreground time, are left out.
                        if (!TextUtils.isEmpty(appUsage.appName)) {
                            if (appUsage.totalForegroundTime >= MIN_USAGE_MILLIS) {
                                filteredItems.add(appUsage);
                            }
                        }
                    }

                    // Sorting uses AppUsage's own natural ordering.
                    Collections.sort(filteredItems);
                    adapter.clear();
                    for (AppUsage app : filteredItems) {
                        // Each item is inserted at position 0, which reverses the sorted order:
                        // sorted [A, B, C] is shown as [C, B, A].
                        adapter.addItem(0, new UsageItem(app));
                    }
                    // The data layout appears only after the adapter has been refilled.
                    dataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Goes through the same isLoading guard, so a refresh during a load is ignored.
        loadDevices();
    }
}
