/*
 * Confirmation screen shown after a successful purchase; it logs a screen-view event when created,
 * and its continue button tells the hosting MainActivity to show home.
 */
package com.welvitor.parent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.view.MainActivity;
import com.welvitor.parental.R;

public class SubscriptionSuccessFragment extends com.welvitor.shared.fragment.BaseFragment {
	private static final String TAG = "";

	public static SubscriptionSuccessFragment newInstance() {
		return new SubscriptionSuccessFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_billing_success"));
		final View rootView = inflater.inflate(R.layout.subscription_success, container, false);
		rootView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes this fragment is always hosted by MainActivity.
				final Activity activity = getActivity();
				((MainActivity) activity).showHome();
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCacheEnabled(false);
	}
}
