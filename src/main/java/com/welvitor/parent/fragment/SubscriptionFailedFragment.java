/*
 * Shows the subscription_failed layout, posts a screen_billing_failed analytics event whenever its
 * view is built, and goes back through the activity when btn_continue is pressed.
 */
package com.welvitor.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradaria.infra.analytics.AnalyticsEvent;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

public class SubscriptionFailedFragment extends BaseFragment {

    private static final String TAG = "c";

    public static SubscriptionFailedFragment newInstance() {
        return new SubscriptionFailedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caching is switched off in onCreate, before any view is built.
        setCacheEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Posted in onCreateView, so each rebuild of the view logs the event again.
        ServiceLocator.get(EventBus.class).post(new AnalyticsEvent("screen_billing_failed"));
        View root = inflater.inflate(R.layout.subscription_failed, container, false);
        root.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue behaves like the back key, returning to whatever screen came before.
                getActivity().onBackPressed();
            }
        });
        return root;
    }
}
