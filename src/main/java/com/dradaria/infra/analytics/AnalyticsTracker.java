/*
 * Fans each analytics event out to a fixed set of providers. An event arrives either as an
 * AnalyticsEvent posted on the app bus or through a direct logEvent call.
 */
package com.dradaria.infra.analytics;

import android.os.Bundle;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;

/**
 * Sends every event to all providers: AnalyticsEvents from the bus and direct logEvent calls.
 */
public class AnalyticsTracker {

    private final AnalyticsProvider[] providers;

    public AnalyticsTracker(AnalyticsProvider... providers) {
        this.providers = providers;
        // Registers during construction, so the EventBus must already be in the ServiceLocator.
        ServiceLocator.get(EventBus.class).register(this);
    }

    @Subscribe
    public void handleEvent_Analytics(AnalyticsEvent event) {
        logEvent(event.getName(), event.getParams());
    }

    public void logEvent(String name, Bundle params) {
        // Providers are called in the given order, and an exception from one stops the later ones.
        for (AnalyticsProvider provider : providers) {
            provider.logEvent(name, params);
        }
    }
}
