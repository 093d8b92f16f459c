/*
 * Shows one device's reported images in a two-column grid and a switch that turns notifications
 * for them on or off. The device comes from the device_id argument. Loading sends a
 * GetImagesRequest, and the reply comes back as a SuspiciousImagesRequestSuccess or
 * SuspiciousImagesRequestFailed event on the EventBus, which reaches this fragment only while it
 * is registered. The switch reads and writes the suspiciousImageEnabled flag in the ReportSettings
 * that DeviceStateStore keeps for this device, and tints its layout to match.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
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
import com.welvitor.parent.api.GetImagesRequest;
import com.welvitor.parent.event.SuspiciousImagesRequestSuccess;
import com.welvitor.parent.event.SuspiciousImagesRequestFailed;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.images.ImageAdapter;
import com.welvitor.parent.images.model.ImageItem;
import com.welvitor.parental.R;
import com.welvitor.shared.model.SuspiciousImage;
import com.welvitor.shared.config.ReportSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SuspiciousImagesFragment extends BaseLoadingFragment implements View.OnClickListener {
	private static final String EMPTY = "";

	private String deviceId;

	private RecyclerView recyclerView;
	private ImageAdapter adapter;
	private TextView statusText;
	private View notificationLayout;

	public static SuspiciousImagesFragment newInstance(String deviceId) {
		SuspiciousImagesFragment f = new SuspiciousImagesFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tab_suspicious_images, container, false);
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

	private void initViews(View root) {
		root.setOnClickListener(this);
		statusText = root.findViewById(R.id.txt_status);
		recyclerView = root.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		// The 2 passed to GridLayoutManager sets the number of columns.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		adapter = new ImageAdapter(new ArrayList<ImageItem>());
		recyclerView.setAdapter(adapter);

		notificationLayout = root.findViewById(R.id.notification_layout);
		// The stored settings set the switch's starting state and colour. This happens before the
		// listener is attached, so setting the switch here saves nothing.
		ReportSettings settings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);

		SwitchCompat notificationSwitch = notificationLayout.findViewById(R.id.notification_switch);
		notificationSwitch.setChecked(settings.suspiciousImageEnabled);

		notificationLayout.setBackgroundColor(ContextCompat.getColor(
				context, settings.suspiciousImageEnabled ? R.color.notifications_on : R.color.notifications_off));

		notificationSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Only changes made by a press are saved. A change made in code, with the switch
				// not pressed, returns before anything is written.
				if (!buttonView.isPressed()) {
					return;
				}

				// The settings are loaded again at this point instead of reusing the copy read in
				// initViews, so anything saved since then is kept and only the image flag changes.
				ReportSettings reportSettings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);
				reportSettings.suspiciousImageEnabled = checked;
				ServiceLocator.get(DeviceStateStore.class).saveState(reportSettings);

				notificationLayout.setBackgroundColor(ContextCompat.getColor(
						context, checked ? R.color.notifications_on : R.color.notifications_off));
			}
		});
	}

	@Override
	void loadDevices() {
		// A call made while a load is in progress returns at once, so there is never more than one
		// request from this path.
		if (isLoading()) {
			return;
		}

		hideViews();
		// The loading state is entered before the connectivity check, so the offline message is
		// shown in the loading views.
		startLoadingWithTimeout();

		if (!DeviceIdHelper.isOnline(context)) {
			showLoadingMessage(getString(R.string.need_internet_connection));
			return;
		}

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_images_loading"));

		GetImagesRequest request = new GetImagesRequest();
		request.fetchImages(
				context,
				ServiceLocator.get(AppPreferences.class).observerToken.get(),
				deviceId);
	}

	@Override
	void onLoadTimeout() {
		// The timeout uses the same failed_to_load_data text as a failed request.
		showLoadingMessage(getString(R.string.failed_to_load_data));
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_images_load_timeout"));
	}

	@Override
	public String getTitle() {
		return ServiceLocator.getString(R.string.screen_title_images);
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
	public void handleEvent_SuspiciousImagesRequestFailed(SuspiciousImagesRequestFailed event) {
		showLoadingMessage(getString(R.string.failed_to_load_data));

		Bundle eventExtras = new Bundle();
		eventExtras.putString("error", event.getMessage());
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_images_load_failed", eventExtras));
	}

	@Subscribe
	public void handleEvent_SuspiciousImagesRequestSuccess(SuspiciousImagesRequestSuccess event) {
		// Unlike the text dictionary screen, this handler takes every image reply without
		// comparing its device id.
		hideLoading();

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_images_arrived"));

		final List<SuspiciousImage> items = event.items;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				hideViews();

				// The old images are cleared first, so an empty reply leaves only the
				// no_images_found message.
				adapter.clear();
				if (items.isEmpty()) {
					showMessage(getString(R.string.no_images_found));
					return;
				} else {
					// Sorts oldest first, in place in the event's own list. Inserting each one at
					// position 0 then reverses that order. For timestamps 5, 9 and 7, the sort
					// gives 5, 7, 9, and the grid ends up showing 9, 7, 5.
					Collections.sort(items, new Comparator<SuspiciousImage>() {
						@Override
						public int compare(SuspiciousImage lhs, SuspiciousImage rhs) {
							// The comparator compares the timestamps instead of subtracting them,
							// so a large gap between two timestamps cannot overflow the int it
							// returns.
							if (lhs.timestamp == rhs.timestamp) {
								return 0;
							}
							return (lhs.timestamp > rhs.timestamp) ? 1 : -1;
						}
					});

					// newest first: each item goes to the top of the list
					for (SuspiciousImage item : items) {
						adapter.insert(0, new ImageItem(item.timestamp, item.url, item.source));
					}
					recyclerView.setVisibility(View.VISIBLE);
				}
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

	/**
	 * The root view is registered with this listener in initViews, but clicks on it do nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
