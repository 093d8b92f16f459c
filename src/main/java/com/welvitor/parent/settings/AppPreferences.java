/*
 * Declares the app's typed persistent settings, each with a storage key and a default that is
 * returned when nothing is stored. Stores and helpers elsewhere read and write these fields
 * directly through the service locator, so renaming a key means values saved under the old key are
 * no longer found.
 */
package com.welvitor.parent.settings;

import android.content.Context;

import com.dradaria.infra.prefs.Preference;
import com.dradaria.infra.prefs.PreferenceStore;

import java.util.HashSet;

public class AppPreferences extends PreferenceStore {


    public final Preference<String> appsflyerId = item(String.class, "appsflyer_id", null);
    public final Preference<String> deviceId = item(String.class, "device_id", null);
    public final Preference<String> cardOrder = item(String.class, "card_order", "");
    /**
     * Passed to the web browsing request along with the device id.
     */
    public final Preference<String> observerToken = item(String.class, "observer_token", null);
    public final Preference<String> userId = item(String.class, "user_id", "");

    public final Preference<HashSet> pendingDevices = item(HashSet.class, "pending_devices", new HashSet<>());
    /**
     * Holds one JSON string per device with its report settings, managed by DeviceStateStore.
     */
    public final Preference<HashSet> deviceSettings = item(HashSet.class, "device_settings", new HashSet<>());

    /**
     * Holds one JSON string per device with its call-log rule, managed by DeviceSettingsStore.
     */
    public final Preference<HashSet> filterSettings = item(HashSet.class, "filter_settings", new HashSet<>());

    public final Preference<HashSet> parentMessages = item(HashSet.class, "parent_messages", new HashSet<>());

    public final Preference<Boolean> isTermsAgreed = item(Boolean.class, "is_terms_agreed", false);
    public final Preference<Boolean> clickHereSeen = item(Boolean.class, "click_here_seen", false);
    public final Preference<Long> lastCheckTime = item(Long.class, "lcut", 0L);

    public final Preference<Boolean> stopRate = item(Boolean.class, "stop_rate", false);
    public final Preference<Boolean> laterRate = item(Boolean.class, "later_rate", false);
    /**
     * Starts at 1, so the first rating prompt comes one call sooner than later ones, which count
     * up from a reset to 0.
     */
    public final Preference<Integer> timesEntered = item(Integer.class, "times_entered", 1);

    public final Preference<Boolean> agreedTrial = item(Boolean.class, "agreed_trial", false);
    public final Preference<Boolean> inTrialPeriod = item(Boolean.class, "in_trial_period", false);
    public final Preference<Long> trialExpiryTime = item(Long.class, "trial_expiry_time", 0L);
    public final Preference<Boolean> validSubscription = item(Boolean.class, "valid_subscription", false);

    public final Preference<String> cloudToken = item(String.class, "cloud_token", null);

    /**
     * id;name pairs joined by '|', written and read by DeviceStatusCache.
     */
    public final Preference<String> deviceList = item(String.class, "device_list", "");

    public final Preference<Boolean> showedExplanation = item(Boolean.class, "showed_explanation", false);

    public AppPreferences(Context target) {
        // The backing store is named after the app's package.
        super(target, target.getPackageName());
    }
}
