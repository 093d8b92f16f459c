/*
 * Carries one analytics event, a name plus an optional Bundle of parameters, from whoever posts it
 * on the bus to AnalyticsTracker's subscriber.
 */
package com.dradaria.infra.analytics;

import android.os.Bundle;

// Posted on the bus; AnalyticsTracker forwards it to every provider.
public class AnalyticsEvent {

    private final String name;
    private final Bundle params;

    /**
     * Leaves params null, and the tracker passes that null to every provider unchanged.
     */
    public AnalyticsEvent(String name) {
        this(name, null);
    }

    public AnalyticsEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Bundle getParams() {
        return params;
    }
}
