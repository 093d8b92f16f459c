/*
 * Adapts Firebase Analytics to the AnalyticsProvider interface: the constructor gets the Firebase
 * instance for the given context, and logEvent passes each event name and bundle straight to it.
 */
package com.welvitor.parent.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradaria.infra.analytics.AnalyticsProvider;

public class FirebaseTracker implements AnalyticsProvider {

  private FirebaseAnalytics analytics;

  public FirebaseTracker(Context context) {
    analytics = FirebaseAnalytics.getInstance(context);
  }

  @Override
  public String getProviderName() {
    return "firebase analytics";
  }

  @Override
  public void logEvent(String name, Bundle data) {
    analytics.logEvent(name, data);
  }
}
