/*
 * One analytics backend; AnalyticsTracker calls logEvent on each provider for every event, and
 * data may be null.
 */
package com.dradaria.infra.analytics;

import android.os.Bundle;

public interface AnalyticsProvider {

    String getProviderName();

    void logEvent(String name, Bundle data);
}
