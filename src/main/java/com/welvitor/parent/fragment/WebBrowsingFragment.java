/*
 * Shows a monitored device's visited-domain usage as a list. The device id travels through the
 * fragment arguments into a field read in onAttach. Loading sends a network request, and the
 * answer comes back later as a success or failure event on the bus, so the fragment has to be
 * registered on the bus while a request is pending. A loading state with a timeout covers the
 * wait, and the list, a status text or a loading message is shown when it ends.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.api.GetWebBrowsingRequest;
import com.welvitor.parent.event.WebBrowsingRequestSuccess;
import com.welvitor.parent.event.WebBrowsingRequestFailed;
import com.welvitor.parent.history.HistoryAdapter;
import com.welvitor.parent.history.model.WebHistoryItem;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parental.R;
import com.welvitor.shared.model.DomainUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebBrowsingFragment extends BaseLoadingFragment
        implements View.OnClickListener {

    private static final String TAG = "";

    /**
     * Set in onAttach from the "device_id" argument written by newInstance, and sent with each
     * request.
     */
    private String deviceId;


    private TextView statusView;

    private View dataLayout;
    private HistoryAdapter adapter;

    /**
     * Hides both the list and the status text, so neither shows while a load is pending.
     */
    private void hideContent() {
        dataLayout.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    /**
     * Use this factory rather than the constructor, since onAttach reads the device id from the
     * arguments and fails without them.
     */
    public static WebBrowsingFragment newInstance(String deviceId) {
        WebBrowsingFragment fragment = new WebBrowsingFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View rootView) {
        rootView.setOnClickListener(this);

        statusView = rootView.findViewById(R.id.txt_status);
        dataLayout = rootView.findViewById(R.id.layout_data);
        // The adapter starts empty; results are added to it by the success handler.
        adapter = new HistoryAdapter(new ArrayList<WebHistoryItem>());

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }


    private void showStatus(String status) {
        dataLayout.setVisibility(View.GONE);
        statusView.setText(status);
        statusView.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_web_browsing_list, container, false);
        initLoadingViews(rootView);
        bindViews(rootView);


        // Registering before loadDevices lets the result events of the first request reach this
        // fragment.
        ServiceLocator.get(EventBus.class).register(this);

        loadDevices();

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        deviceId = getArguments().getString("device_id");
        super.onAttach(activity);
    }

    @Override
    void loadDevices() {
        // A load already in progress is not restarted, so a refresh during a pending request sends
        // nothing.
        if (isLoading()) {
            return;
        }

        hideContent();

        startLoadingWithTimeout();

        // Offline, the message replaces the loading view and no request is sent.
        if (!DeviceIdHelper.isOnline(context)) {
            showLoadingMessage(getString(R.string.need_internet_connection));
            return;
        }

        ServiceLocator.get(EventBus.class)
                .post(new AnalyticsEvent("tab_web_browsing_loading"));
        new GetWebBrowsingRequest().fetchWebBrowsing(context, ServiceLocator.get(AppPreferences.class).observerToken.get(), deviceId);

    }

    @Override
    void onLoadTimeout() {
        showLoadingMessage(getString(R.string.could_not_be_reached));
        ServiceLocator.get(EventBus.class)
                .post(new AnalyticsEvent("tab_web_browsing_load_timeout"));
    }


    @Override
    public String getTitle() {
        return ServiceLocator.getString(R.string.screen_title_web_browsing);
    }

    // onStop unregisters, so a screen that comes back registers again.
    @Override
    public void onStart() {
        super.onStart();
        ServiceLocator.get(EventBus.class).register(this);
    }

    @Override
    public void onStop() {
        // Loading is hidden before unregistering, since results that arrive after this are no
        // longer delivered to the fragment.
        hideLoading();
        ServiceLocator.get(EventBus.class).unregister(this);
        super.onStop();
    }

    @Subscribe
    public void handleEvent_WebBrowsingRequestFailed(WebBrowsingRequestFailed event) {
        showLoadingMessage(getString(R.string.failed_to_load_data));
        ServiceLocator.get(EventBus.class)
                .post(new AnalyticsEvent("tab_web_browsing_load_failed"));
    }

    @Subscribe
    public void handleEvent_WebBrowsingRequestSuccess(WebBrowsingRequestSuccess event) {
        hideLoading();
        ServiceLocator.get(EventBus.class)
                .post(new AnalyticsEvent("tab_web_browsing_arrived"));

        final List<DomainUsage> items = event.getEntries();

        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideContent();
                // The adapter is cleared first so a repeated load does not append to the previous
                // results.
                adapter.clearItems();

                if (items == null || items.isEmpty()) {
                    showStatus(getString(R.string.no_web_browsing));
                } else {
                    // Items are sorted by DomainUsage's natural order and each is inserted at
                    // position 0, so the list shows them reversed: sorted [a, b, c] ends up as c,
                    // b, a.
                    Collections.sort(items);
                    for (DomainUsage usage : items) {
                        adapter.insertItem(0, new WebHistoryItem(usage));
                    }

                    dataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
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
