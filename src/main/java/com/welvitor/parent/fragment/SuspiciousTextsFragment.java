/*
 * Shows one device's suspicious-text reports as a list of expandable rows. Above the list is a
 * notifications switch, and a button opens the dictionary editor for the same device. Loading
 * sends a GetTextEventsRequest, and the reply comes back as a SuspiciousTextRequestSuccess or
 * SuspiciousTextRequestFailed event on the EventBus. Each raw entry is parsed, and only
 * SuspiciousTextEvent results become rows. The two listener fields are passed into the
 * ReportAdapter, which connects row taps and expansion animation back to this fragment. Each
 * ReportItem records whether its row is expanded.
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
import com.kyo.expandablelayout.ExpandableLayout;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.prefs.Preference;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.api.GetTextEventsRequest;
import com.welvitor.parent.event.SuspiciousTextRequestSuccess;
import com.welvitor.parent.event.SuspiciousTextRequestFailed;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.listing.ReportAdapter;
import com.welvitor.parent.listing.holder.ReportViewHolder;
import com.welvitor.parent.listing.model.ReportItem;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;
import com.welvitor.shared.model.RawEvent;
import com.welvitor.shared.report.SuspiciousTextEvent;
import com.welvitor.shared.report.ReportEvent;
import com.welvitor.shared.report.ReportEventParser;
import com.welvitor.shared.config.ReportSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuspiciousTextsFragment extends BaseLoadingFragment implements View.OnClickListener {
	private static final String EMPTY = "";

	private String deviceId;

	private RecyclerView recyclerView;
	private ReportAdapter adapter;
	private TextView statusText;
	private View notificationLayout;
	private View expandHintView;

	/**
	 * The adapter sets the clicked view's tag to its ReportViewHolder. The item's expanded flag
	 * changes only when toggleExpansion reports that the layout really toggled, so the model stays
	 * in step with what is on screen.
	 */
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ReportViewHolder holder = (ReportViewHolder) view.getTag();
			boolean toggled = holder.getExpandableLayout().toggleExpansion();

			// A holder that no longer has a valid adapter position gives a null item, and in that
			// case only the view toggles.
			ReportItem item = adapter.getItem(holder.getAdapterPosition());
			if (item != null) {
				boolean isExpanded = item.isExpanded();
				item.setExpanded(toggled ? !isExpanded : isExpanded);
			}
		}
	};

	private ExpandableLayout.OnExpandListener expandListener = new ExpandableLayout.OnExpandListener() {
		// Expansion reports many offsets during one animation. This flag allows only one scroll to
		// be posted at a time, and it is cleared when that scroll runs.
		private boolean scrollPending = false;

		@Override
		public void onExpandOffset(ExpandableLayout view, View header, float p, boolean isExpanding) {
			final ReportViewHolder holder = (ReportViewHolder) view.getTag();
			// keep the last item visible while it expands
			if (holder.getAdapterPosition() == adapter.getItemCount() - 1 && !scrollPending) {
				scrollPending = true;
				// The scroll waits 100 ms. The position is read when the runnable runs, so the
				// scroll goes to the row's position at that later moment.
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollPending = false;
						recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
					}
				}, 100);
			}
		}

		@Override
		@Deprecated
		public void onToggle(ExpandableLayout view, View header, boolean isExpanding) {
		}
	};

	public static SuspiciousTextsFragment newInstance(String deviceId) {
		SuspiciousTextsFragment f = new SuspiciousTextsFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tab_suspicious_texts, container, false);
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
		// This button opens the dictionary editor through onClick.
		root.findViewById(R.id.edit_text).setOnClickListener(this);

		expandHintView = root.findViewById(R.id.txt_click_to_expand);
		statusText = root.findViewById(R.id.txt_status);
		recyclerView = root.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		adapter = new ReportAdapter(new ArrayList<ReportItem>(), toggleListener, expandListener);
		// Hides the list or shows it again after each notifyDataSetChanged, based on the item
		// count at that moment.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				hideViews();
				if (adapter.getItemCount() == 0) {
					showMessage(getString(R.string.no_reports_found));
				} else {
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
		});
		recyclerView.setAdapter(adapter);

		notificationLayout = root.findViewById(R.id.notification_layout);
		// The switch and its background start from the stored flag. The listener is attached only
		// after that, so setting the switch here saves nothing.
		ReportSettings settings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);

		SwitchCompat notificationSwitch = notificationLayout.findViewById(R.id.notification_switch);
		notificationSwitch.setChecked(settings.suspiciousTextEnabled);

		notificationLayout.setBackgroundColor(ContextCompat.getColor(
				context, settings.suspiciousTextEnabled ? R.color.notifications_on : R.color.notifications_off));

		notificationSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// A change made in code, without the switch being pressed, is ignored. Only a
				// press by the user writes the setting.
				if (!buttonView.isPressed()) {
					return;
				}

				// The settings are loaded again before saving, so only suspiciousTextEnabled
				// changes, even if the stored state was updated since initViews.
				ReportSettings reportSettings = ServiceLocator.get(DeviceStateStore.class).loadState(deviceId);
				reportSettings.suspiciousTextEnabled = checked;
				ServiceLocator.get(DeviceStateStore.class).saveState(reportSettings);

				notificationLayout.setBackgroundColor(ContextCompat.getColor(
						context, checked ? R.color.notifications_on : R.color.notifications_off));
			}
		});
	}

	@Override
	void loadDevices() {
		// A call during an active load returns at once, so refreshes cannot stack requests.
		if (isLoading()) {
			return;
		}

		hideViews();
		startLoadingWithTimeout();

		if (!DeviceIdHelper.isOnline(context)) {
			showLoadingMessage(getString(R.string.need_internet_connection));
			return;
		}

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_texts_loading"));

		GetTextEventsRequest request = new GetTextEventsRequest();
		request.fetchTextEvents(
				context,
				ServiceLocator.get(AppPreferences.class).observerToken.get(),
				deviceId);
	}

	@Override
	void onLoadTimeout() {
		showLoadingMessage(getString(R.string.could_not_load_reports));
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_texts_load_timeout"));
	}

	@Override
	public String getTitle() {
		return ServiceLocator.getString(R.string.screen_title_texts);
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
	public void handleEvent_SuspiciousTextRequestFailed(SuspiciousTextRequestFailed event) {
		showLoadingMessage(getString(R.string.failed_to_load_data));

		Bundle eventExtras = new Bundle();
		eventExtras.putString("error", event.getMessage());
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_texts_load_failed", eventExtras));

	}

	@Subscribe
	public void handleEvent_SuspiciousTextRequestSuccess(SuspiciousTextRequestSuccess event) {
		hideLoading();

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("tab_texts_arrived"));

		final List<RawEvent> entries = event.entries;
		// Sorts the event's list in place by RawEvent's natural order. This runs before the UI
		// runnable is posted. Inserting each row at position 0 afterwards shows the rows in the
		// reverse of that order.
		Collections.sort(entries);

		runOnUi(new Runnable() {
			@Override
			public void run() {
				hideViews();

				adapter.clearItems();
				if (entries.isEmpty()) {
					showMessage(getString(R.string.no_reports_found));
					return;
				} else {
					for (RawEvent rawEvent : entries) {
						ReportEvent reportEvent = ReportEventParser.parseEvent(rawEvent.eventId, rawEvent.data);
						// Entries that parse to null, or to any other report type, are skipped
						// without a row.
						if (reportEvent != null) {
							if (reportEvent instanceof SuspiciousTextEvent) {
								SuspiciousTextEvent textEvent = (SuspiciousTextEvent) reportEvent;
								adapter.insertItem(0, new ReportItem(textEvent.timestamp, textEvent.appName, textEvent.text, textEvent.keywords));
							}
						}
					}

					// the expand hint is shown only until it has been seen once
					Preference<Boolean> clickHereSeenPref = ServiceLocator.get(AppPreferences.class).clickHereSeen;
					expandHintView.setVisibility(clickHereSeenPref.get() ? View.GONE : View.VISIBLE);
					// The flag is set right after it is read, so the first list that arrives still
					// shows the hint and later ones hide it.
					clickHereSeenPref.set(true);

					recyclerView.setVisibility(View.VISIBLE);
					// The list is made visible before the notify call. If every entry was skipped,
					// the observer then finds no items and replaces the empty list with
					// no_reports_found.
					adapter.notifyDataSetChanged();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_text:
				((MainActivity) getActivity()).showDictionary(deviceId);
				break;
		}
	}
}
