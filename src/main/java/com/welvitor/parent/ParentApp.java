/*
 * Application entry point for the parent app: after the shared setup it builds the app's services
 * in dependency order, publishes them through ServiceLocator, and offers a store-link share sheet.
 */
package com.welvitor.parent;

import android.app.Activity;
import android.content.Intent;

import com.dradaria.infra.analytics.AnalyticsTracker;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.analytics.FirebaseTracker;
import com.welvitor.parent.billing.BillingManager;
import com.welvitor.parent.cache.DeviceStatusCache;
import com.welvitor.parent.cloud.CloudMessageRouter;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.parent.settings.DeviceSettingsStore;
import com.welvitor.parent.settings.DeviceStateStore;
import com.welvitor.parent.view.NotificationHelper;
import com.welvitor.shared.SharedApplication;

public class ParentApp extends SharedApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initLibraries(this);
        // The stores, the cache, the tracker and the router look up the bus (registered by
        // initLibraries) and the preferences in their constructors, so those come first.
        ServiceLocator.register(new AppPreferences(this));
        ServiceLocator.register(new NotificationHelper(this));
        ServiceLocator.register(new DeviceSettingsStore());
        ServiceLocator.register(new DeviceStateStore());
        ServiceLocator.register(new DeviceStatusCache());
        // Only the helpers that need a Context receive this Application, which outlives every
        // screen.
        ServiceLocator.register(new BillingManager(this));
        ServiceLocator.register(new AnalyticsTracker(new FirebaseTracker(this)));
        // Built for its constructor's side effects; no reference to it is kept or registered.
        new CloudMessageRouter(this);
    }

    // Offers the app's store page to any app that shares text.
    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // getPackageName makes the link follow whichever application id this build installs under.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // createChooser shows the picker every time instead of a remembered default, and a null
        // title leaves the system's own title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
