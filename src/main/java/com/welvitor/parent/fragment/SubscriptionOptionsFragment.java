/*
 * Shows the subscription plan picker and drives a purchase from it. On view creation it registers
 * on the event bus and asks BillingManager for SKU details behind a loading state with a timeout.
 * When the SkuDetailsList event arrives, populateOptions fills the one-month, three-month and
 * one-year tiles and wires each one to start the purchase flow. A tile click stores
 * subscriptionId, currency and amount, and the later PurchaseList or PurchaseStatus handlers read
 * those fields for analytics and to navigate. A free-trial link is offered only while preferences
 * report a valid subscription in an unaccepted trial.
 */
package com.welvitor.parent.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.analytics.AnalyticsTracker;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.dradaria.infra.util.DeviceIdHelper;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.event.PurchaseError;
import com.welvitor.parent.event.PurchaseList;
import com.welvitor.parent.event.PurchaseStatus;
import com.welvitor.parent.event.SkuDetailsList;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionOptionsFragment extends BaseLoadingFragment {
	private static final String TAG = "";
	private String fromScreen;
	private View plansView;
	private View billingExplainView;
	private View rootView;
	/**
	 * Written only by a tile click; a purchase result that arrives before any click logs null for
	 * these fields and 0 for amount.
	 */
	private String subscriptionId;
	private double amount;
	private String currency;

	/**
	 * The rootView parameter shadows the field of the same name, and callers pass that field.
	 * Because this touches views, it is only reached through runOnUi from the SKU success handler.
	 */
	private void populateOptions(View rootView, List<SkuDetails> skuDetails) {
		final AppPreferences prefs = ServiceLocator.get(AppPreferences.class);

		final TextView freeTrialView = rootView.findViewById(R.id.sub_free);
		final String freeTitleStr = ServiceLocator.getString(R.string.sub_free_title);
		SpannableStringBuilder ssbd = new SpannableStringBuilder(freeTitleStr);
		ssbd.setSpan(new UnderlineSpan(), 0, freeTitleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		freeTrialView.setText(ssbd);

		// The trial link and the continue button get listeners only in this branch. Otherwise the
		// link is hidden and the continue button has no listener set here.
		if (prefs.validSubscription.get() && prefs.inTrialPeriod.get() && !prefs.agreedTrial.get()) {
			freeTrialView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("clicked_trial"));
					// Swaps the trial link for the explanation panel, which leaves the continue
					// button as the next step.
					freeTrialView.setVisibility(View.GONE);
					billingExplainView.setVisibility(View.VISIBLE);
				}
			});
			rootView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("clicked_continue_trial"));
					ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("clicked_continue_trial_real"));
					Map<String, Object> eventValues = new HashMap<>();
					com.appsflyer.AppsFlyerLib.getInstance().trackEvent(ServiceLocator.getContext(), "af_start_trial", eventValues);
					// Must be set before onBackPressed. handleBackPressed finishes the activity
					// while inTrialPeriod is true and agreedTrial is false; with agreedTrial now
					// true it instead shows trial_layout again.
					prefs.agreedTrial.set(true);
					getActivity().onBackPressed();
				}
			});
		} else {
			freeTrialView.setVisibility(View.GONE);
		}

		for (final SkuDetails skuDetailItem : skuDetails) {
			// Converts Play Billing micros to currency units, for example 4990000 micros becomes
			// 4.99.
			final float amount = (float) skuDetailItem.getPriceAmountMicros() / 1000000f;
			View skuView = null;
			String amountStr = "";
			try {
				String regularPriceStr = skuDetailItem.getPrice();
				regularPriceStr = regularPriceStr.replaceAll("", "");
				amountStr = regularPriceStr;
			} catch (Exception e) {
			}
			float amountPerMonth = 0f;
			int titleStringResId = 0;
			// Spreads the plan price over its months, so a 1.year SKU priced 59.88 gives 59.88 /
			// 12 = 4.99 per month. Any other SKU id leaves skuView null.
			switch (skuDetailItem.getSku()) {
				case "1.month":
					skuView = rootView.findViewById(R.id.sub_1_month);
					amountPerMonth = amount;
					titleStringResId = R.string.sub_1_month_title;
					break;
				case "3.months":
					skuView = rootView.findViewById(R.id.sub_3_month);
					amountPerMonth = amount / 3f;
					titleStringResId = R.string.sub_3_month_title;
					break;
				case "1.year":
					skuView = rootView.findViewById(R.id.sub_1_year);
					amountPerMonth = amount / 12f;
					titleStringResId = R.string.sub_1_year_title;
					break;
			}
			// SKUs that matched none of the three cases are skipped, so only the three known tiles
			// are filled.
			if (skuView != null) {
				final TextView discountTxt = skuView.findViewById(R.id.txt_discount);
				final TextView priceTxt = skuView.findViewById(R.id.txt_price);
				final TextView periodTxt = skuView.findViewById(R.id.txt_period);
				final TextView perMonthTxt = skuView.findViewById(R.id.txt_per_month);
				periodTxt.setText(titleStringResId);
				perMonthTxt.setText(String.format("", amountStr, amountPerMonth, ServiceLocator.getString(R.string.sub_per_month)));
				priceTxt.setText(skuDetailItem.getPrice());

				skuView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						subscriptionId = skuDetailItem.getSku();
						currency = skuDetailItem.getPriceCurrencyCode();
						// The qualified form is required because the local float amount shadows
						// the field. The value widens to double here.
						SubscriptionOptionsFragment.this.amount = amount;
						Bundle params = new Bundle();
						params.putString("subscription", subscriptionId);
						params.putString("currency", currency);
						params.putDouble("value", SubscriptionOptionsFragment.this.amount);
						ServiceLocator.get(AnalyticsTracker.class).logEvent("clicked_subscription", params);

						// The outcome arrives later as a bus event: PurchaseList on success,
						// PurchaseStatus on failure.
						ServiceLocator.get(BillingManager.class).launchPurchaseFlow(getActivity(), skuDetailItem.getSku());
					}
				});
			}
		}
		// The plans block becomes visible even when no SKU matched a tile.
		plansView.setVisibility(View.VISIBLE);
	}

	/**
	 * The from_screen argument is read back in onAttach.
	 */
	public static SubscriptionOptionsFragment newInstance(String fromScreen) {
		final SubscriptionOptionsFragment fragment = new SubscriptionOptionsFragment();
		final Bundle arguments = new Bundle();
		arguments.putString("from_screen", fromScreen);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Hides the host activity's trial bar while this screen is up. handleBackPressed may show
		// it again.
		getActivity().findViewById(R.id.trial_layout).setVisibility(View.GONE);
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_billing_options"));

		rootView = inflater.inflate(R.layout.subscription_options, container, false);

		SpannableStringBuilder ssbd = new SpannableStringBuilder(ServiceLocator.getString(R.string.capabilities_desc_1));
		final String boldStr = ServiceLocator.getString(R.string.monitor);
		ssbd.setSpan(new StyleSpan(Typeface.BOLD), 0, boldStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView txtDesc = rootView.findViewById(R.id.txt_desc_1);
		txtDesc.setText(ssbd);

		ssbd = new SpannableStringBuilder(ServiceLocator.getString(R.string.capabilities_desc_2));
		final String boldStr2 = ServiceLocator.getString(R.string.control);
		ssbd.setSpan(new StyleSpan(Typeface.BOLD), 0, boldStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtDesc = rootView.findViewById(R.id.txt_desc_2);
		txtDesc.setText(ssbd);

		// Swallows clicks so they do not reach views underneath
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The order matters here. The loading views and plansView must exist before loadDevices
		// runs, because loadDevices checks the loading state and hides plansView.
		initLoadingViews(rootView);

		billingExplainView = rootView.findViewById(R.id.billing_explain);
		plansView = rootView.findViewById(R.id.sub_plans);

		// Registering before the request ensures the SKU reply event is not posted before this
		// fragment listens.
		ServiceLocator.get(EventBus.class).register(this);
		loadDevices();

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		// Read before super.onAttach. onCreate runs after onAttach, so the analytics bundle there
		// already has the value.
		fromScreen = getArguments().getString("from_screen");
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCacheEnabled(false);

		final Bundle params = new Bundle();
		params.putString("from_screen", fromScreen);
		ServiceLocator.get(AnalyticsTracker.class).logEvent("showed_subscription_options", params);
	}

	@Override
	void loadDevices() {
		// Ignores repeat requests while a load is in progress, for example repeated refresh
		// clicks.
		if (isLoading()) {
			return;
		}

		plansView.setVisibility(View.GONE);

		startLoadingWithTimeout();

		// When offline, only the message is shown and no SKU request is sent.
		if (!DeviceIdHelper.isOnline(context)) {
			showLoadingMessage(getString(R.string.need_internet_connection));
		} else {
			ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("subscriptions_options_refresh_clicked"));
			ServiceLocator.get(BillingManager.class).loadSkuDetails();
		}
	}

	@Override
	void onLoadTimeout() {
		showLoadingMessage(getString(R.string.could_not_load_subscription_options));
	}

	@Override
	public void onDestroy() {
		// Unregisters from the bus so the handlers below stop receiving events once the fragment
		// is gone.
		hideLoading();
		ServiceLocator.get(EventBus.class).unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void handleEvent_SubscriptionFailed(PurchaseStatus errorList) {
		final Bundle params = new Bundle();
		params.putInt("errorCode", errorList.code);
		params.putString("subscription", subscriptionId);
		params.putString("currency", currency);
		params.putDouble("value", amount);

		// Code 1 is logged as backing out and the screen stays open. Any other code logs a failure
		// and sends the activity to its history screen.
		if (errorList.code == 1) {
			ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("back_subscription", params));
		} else {
			ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("failed_subscription", params));
			runOnUi(new Runnable() {
				@Override
				public void run() {
					((MainActivity) getActivity()).showHistory();
				}
			});
		}
	}

	@Subscribe
	public void handleEvent_SubscriptionOptionsFailed(PurchaseError errorList) {
		// Replaces the spinner with the same message used on timeout, so the user sees one failure
		// text either way.
		showLoadingMessage(getString(R.string.could_not_load_subscription_options));
		final Bundle params = new Bundle();
		params.putInt("errorCode", errorList.code);
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("subscription_options_failed", params));
	}

	@Subscribe
	public void handleEvent_SubscriptionOptionsSuccess(final SkuDetailsList skuDetails) {
		hideLoading();
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("clicked_continue_trial"));
		// The view work is posted to the UI thread because bus handlers may run on another thread.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				populateOptions(rootView, skuDetails.items);
			}
		});
	}

	@Subscribe
	public void handleEvent_SubscriptionSuccess(PurchaseList purchaseList) {
		final Bundle params = new Bundle();
		params.putString("currency", currency);
		params.putDouble("value", amount);
		// Takes the order id of the first purchase only, so the event must carry at least one
		// item.
		params.putString("transaction_id", purchaseList.items.get(0).getOrderId());
		ServiceLocator.get(AnalyticsTracker.class).logEvent("ecommerce_purchase", params);

		// Reuses the bundle, so success_subscription carries currency, value and transaction_id as
		// well as subscription.
		params.putString("subscription", subscriptionId);
		ServiceLocator.get(AnalyticsTracker.class).logEvent("success_subscription", params);

		runOnUi(new Runnable() {
			@Override
			public void run() {
				final ArrayList<String> fragmentNames = new ArrayList<>();
				fragmentNames.add(SubscriptionSuccessFragment.class.getSimpleName());
				((MainActivity) getActivity()).showFragmentList(null, fragmentNames);
			}
		});
	}

	/**
	 * Returns false on every path. It only decides whether to close the activity or to show the
	 * trial bar again.
	 */
	@Override
	public boolean handleBackPressed() {
		final AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
		// Leaving during a trial that was not accepted closes the activity
		if (prefs.inTrialPeriod.get() && !prefs.agreedTrial.get()) {
			getActivity().finish();
			return false;
		}
		// Shows trial_layout again unless the user holds a valid subscription outside the trial.
		if (!prefs.validSubscription.get() || prefs.inTrialPeriod.get()) {
			getActivity().findViewById(R.id.trial_layout).setVisibility(View.VISIBLE);
		}
		return false;
	}
}
