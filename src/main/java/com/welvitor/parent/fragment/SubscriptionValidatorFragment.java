/*
 * Re-checks the user's subscription before other screens are restored, blocking with a loading
 * state for up to 20 seconds. It asks BillingManager to sync subscriptions and waits for a
 * SyncSettings or EmptyState event on the bus. On success it copies the result into AppPreferences
 * and, on the UI thread, either opens home plus the validation screen or restores the screens
 * passed in the arguments. Failure, timeout or having no connection leaves an error message in the
 * loading area.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.event.EmptyState;
import com.welvitor.parent.event.SyncSettings;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SubscriptionValidatorFragment extends BaseLoadingFragment {
	private static final String TAG = "";

	private ArrayList<String> nextScreens;
	/**
	 * Filled from the arguments in onAttach and passed back to restoreScreens together with
	 * nextScreens.
	 */
	private String deviceId = null;

	public static SubscriptionValidatorFragment newInstance(String deviceId, ArrayList<String> nextScreens) {
		final Bundle args = new Bundle();
		args.putStringArrayList("nextScreens", nextScreens);
		args.putString("device_id", deviceId);
		final SubscriptionValidatorFragment fragment = new SubscriptionValidatorFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_billing_validator"));
		final View rootView = inflater.inflate(R.layout.subscription_validator, container, false);
		initLoadingViews(rootView);
		// Registers before loadDevices so the sync reply cannot arrive unheard.
		ServiceLocator.get(EventBus.class).register(this);
		loadDevices();
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		nextScreens = getArguments().getStringArrayList("nextScreens");
		deviceId = getArguments().getString("device_id");
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCacheEnabled(false);
	}

	@Override
	void loadDevices() {
		if (isLoading()) {
			return;
		}

		// After 20000 ms without a reply, onLoadTimeout replaces the spinner with the general
		// error.
		showLoading(TimeUnit.SECONDS.toMillis(20));
		if (!DeviceIdHelper.isOnline(context)) {
			showLoadingMessage(getString(R.string.need_internet_connection));
		} else {
			ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("subscription_validation_requested"));
			ServiceLocator.get(BillingManager.class).syncSubscriptions();
		}
	}

	@Override
	void onLoadTimeout() {
		showLoadingMessage(getString(R.string.general_error));
	}

	@Override
	public void onDestroy() {
		hideLoading();
		ServiceLocator.get(EventBus.class).unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void handleEvent_SubscriptionValidationFailed(EmptyState errorList) {
		showLoadingMessage(getString(R.string.general_error));
	}

	@Subscribe
	public void handleEvent_SubscriptionValidationSuccess(SyncSettings settingsList) {
		hideLoading();

		final AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
		// Copies intervalMillis, wifiOnly and notifyOnChange into the trial expiry,
		// valid-subscription and in-trial preferences, in that order.
		prefs.trialExpiryTime.set(settingsList.intervalMillis);
		prefs.validSubscription.set(settingsList.wifiOnly);
		prefs.inTrialPeriod.set(settingsList.notifyOnChange);

		Runnable onFinish = null;
		// The same values just stored decide the route. A valid subscription in an unaccepted
		// trial goes to home and then the validation screen; every other case restores the
		// requested screens.
		if (settingsList.wifiOnly && settingsList.notifyOnChange && !prefs.agreedTrial.get()) {
			onFinish = new Runnable() {
				@Override
				public void run() {
					// The runnable may run after the fragment has detached, so a null activity
					// ends it without navigating.
					if (getActivity() == null) {
						return;
					}
					((MainActivity) getActivity()).showHome();
					((MainActivity) getActivity()).showScreen("validation");
				}
			};
		} else {
			onFinish = new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					((MainActivity) getActivity()).restoreScreens(deviceId, nextScreens);
				}
			};
		}

		runOnUi(onFinish);
	}
}
