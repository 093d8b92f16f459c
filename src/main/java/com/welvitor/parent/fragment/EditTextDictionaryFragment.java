/*
 * A screen for viewing and editing the word list kept for one device, identified by the device_id
 * argument that newInstance stores and onAttach reads back. A load sends a GetDictionaryRequest,
 * and the result comes back later as a GetTextDictionarySuccess or GetTextDictionaryFailed event
 * on the EventBus. The adapter then holds the working list. Each local change, whether a word
 * added through the dialog or a change the adapter reports through ChangeListener, sends the
 * adapter's whole current list through DictionaryUpdater. The fragment must be registered on the
 * bus while a request is pending, or its reply is missed.
 */
package com.welvitor.parent.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.api.DictionaryUpdater;
import com.welvitor.parent.api.GetDictionaryRequest;
import com.welvitor.parent.event.GetTextDictionaryFailed;
import com.welvitor.parent.event.GetTextDictionarySuccess;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.swipe.SwipeCallback;
import com.welvitor.parent.listing.DictionaryAdapter;
import com.welvitor.parental.R;
import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The loading-view helpers, isLoading, runOnUi and the timeout all come from BaseLoadingFragment,
 * so loadDevices and onLoadTimeout must keep the contract it expects.
 */
public class EditTextDictionaryFragment extends BaseLoadingFragment implements View.OnClickListener {
	private static final String EMPTY = "";

	private String deviceId;
	private RecyclerView recyclerView;
	private DictionaryAdapter adapter;
	private TextView statusText;

	/**
	 * Lets the adapter report changes to its entries. The fragment answers each report by saving
	 * the whole list, so the adapter only has to signal that something changed.
	 */
	public interface ChangeListener {
		void onChanged();

	}

	public static EditTextDictionaryFragment newInstance(String deviceId) {
		EditTextDictionaryFragment f = new EditTextDictionaryFragment();
		Bundle args = new Bundle();
		args.putString("device_id", deviceId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.edit_text_dictionary, container, false);
		initLoadingViews(root);
		initViews(root);

		ServiceLocator.get(EventBus.class).register(this);
		loadDevices();
		return root;
	}

	@Override
	public void onAttach(Context context) {
		// This runs before super.onAttach and before onCreateView, so deviceId is set by the time
		// initViews and loadDevices use it.
		deviceId = getArguments().getString("device_id");

		super.onAttach(context);

	}

	private void initViews(View root) {
		root.setOnClickListener(this);

		root.findViewById(R.id.add_text).setOnClickListener(this);
		statusText = root.findViewById(R.id.txt_status);
		recyclerView = root.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new DictionaryAdapter(new ArrayList<DictionaryEntry>());
		adapter.setChangeListener(new ChangeListener() {
			@Override
			public void onChanged() {
				saveDictionary();
			}

		});
		// Runs on every notifyDataSetChanged. It chooses between the list and the empty message
		// from the count at that moment, so a list that becomes empty, for example after swipes,
		// falls back to no_reports_found.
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
		// SwipeCallback is handed the adapter, so swipe gestures act on the adapter directly.
		SwipeCallback swipeCallback = new SwipeCallback(adapter);
		ItemTouchHelper swipeTouchHelper = new ItemTouchHelper(swipeCallback);
		swipeTouchHelper.attachToRecyclerView(recyclerView);
	}

	/**
	 * Sends the full current list rather than a single change, so the server copy takes the
	 * adapter's state as a whole each time this runs.
	 */
	private void saveDictionary() {
		DictionaryUpdater updater = new DictionaryUpdater();
		updater.updateDictionary(ServiceLocator.getContext(),
				ServiceLocator.get(AppPreferences.class).observerToken.get(),
				deviceId, adapter.getItems());

	}

	@Override
	void loadDevices() {
		// A second call while a request is pending does nothing, so repeated refreshes do not send
		// duplicate requests.
		if (isLoading()) {
			return;
		}

		hideViews();
		// The loading state starts before the online check, so an offline device gets its message
		// in the loading views rather than in statusText.
		startLoadingWithTimeout();

		if (!DeviceIdHelper.isOnline(context)) {
			showLoadingMessage(getString(R.string.need_internet_connection));
			return;
		}

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("edit_texts_loading"));
		GetDictionaryRequest request = new GetDictionaryRequest();
		request.fetchDictionary(
				context,
				ServiceLocator.get(AppPreferences.class).observerToken.get(),
				deviceId);
	}

	@Override
	void onLoadTimeout() {
		showLoadingMessage(getString(R.string.could_not_load_reports));
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("edit_texts_load_timeout"));

	}

	@Override
	public String getTitle() {
		return ServiceLocator.getString(R.string.screen_title_dictionary);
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
	public void handleEvent_GetTextDictionaryFailed(GetTextDictionaryFailed event) {
		showLoadingMessage(getString(R.string.failed_to_load_data));

		Bundle eventExtras = new Bundle();
		eventExtras.putString("error", event.getMessage());
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("edit_texts_load_failed", eventExtras));

	}

	@Subscribe
	public void handleEvent_GetTextDictionarySuccess(final GetTextDictionarySuccess event) {
		// Replies for a different device are dropped, so a reply for an earlier device cannot
		// replace this list.
		if (!deviceId.equals(event.deviceId)) {
			return;
		}

		hideLoading();
		final List<DictionaryEntry> items = event.items;

		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("edit_texts_arrived"));

		runOnUi(new Runnable() {
			@Override
			public void run() {
				hideViews();

				// Clearing first means a null or empty reply leaves no stale entries behind the
				// no_reports_found message.
				adapter.clearItems();
				if (items == null || items.isEmpty()) {
					showMessage(getString(R.string.no_reports_found));
					return;
				} else {
					adapter.replaceItems(items);
					adapter.notifyDataSetChanged();
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void hideViews() {
		recyclerView.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);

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
			case R.id.add_text:

				// The check runs before the dialog opens, so with exactly 200 entries the dialog
				// still opens and one more word can be added. The toast only appears from 201
				// entries on.
				if (adapter.getItemCount() > 200) {
					Toast.makeText(context, R.string.exceeded_suspicious_text_size, Toast.LENGTH_SHORT).show();
				} else {
					showAddTextDialog();
				}
				break;
		}

	}

	private void showAddTextDialog() {
		final View view = getActivity().getLayoutInflater().inflate(R.layout.alert_add_text, null);
		final EditText input = view.findViewById(R.id.new_text);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString();
						// An empty field closes the dialog and adds nothing.
						if (TextUtils.isEmpty(text)) {
							return;
						}

						// Only the length test uses the trimmed text. For example, " a " trims to
						// "a" of length 1 and is rejected, while " ab " passes and is stored with
						// its spaces.
						int length = text.trim().length();
						if (length < 2) {
							try {
								Toast.makeText(context, R.string.warning_short_suspicious_text, Toast.LENGTH_SHORT).show();
							} catch (Exception ignored) {
							}
							return;
						}

						DictionaryEntry newEntry = new DictionaryEntry();
						// Lower-casing uses French locale rules whatever the device locale is.
						newEntry.word = text.toLowerCase(Locale.FRENCH);
						// The new word goes in at position 0, and the list then scrolls there so
						// the user sees the entry just added.
						adapter.insertItem(0, newEntry);
						adapter.notifyDataSetChanged();
						recyclerView.scrollToPosition(0);

						saveDictionary();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// The dialog is only shown while the host activity is still present and not finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			builder.show();
		}

		// The keyboard call is posted to the input's message queue, so it runs after the focus
		// change has been handled.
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
		// Focus is requested after the listener is set, so this request itself triggers the
		// listener and opens the keyboard.
		input.requestFocus();
	}
}
