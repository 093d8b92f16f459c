/*
 * Persists one report-settings record per device as a JSON string in the deviceSettings preference
 * set, keyed by device_id. loadState returns the stored values, or, when no entry matches, fresh
 * ReportSettings for that id without saving them. saveState swaps the matching entry for a new one
 * built from the given settings.
 */
package com.welvitor.parent.settings;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.MonitoredDevicesRequestSuccess;
import com.welvitor.shared.config.ReportSettings;

import java.util.HashSet;
import java.util.Iterator;

public class DeviceStateStore {

    public DeviceStateStore() {
        ServiceLocator.get(EventBus.class).register(this);
    }

    private JsonObject toJson(ReportSettings target) {
        JsonObject result = new JsonObject();
        result.addProperty("device_id", target.getDeviceId());
        result.addProperty("suspicious_images", target.suspiciousImageEnabled);
        result.addProperty("suspicious_text", target.suspiciousTextEnabled);
        result.addProperty("telephony_calls", target.callEventsEnabled);
        result.addProperty("low_battery", target.lowBatteryEnabled);
        // lastReported is stored under update_timestamp and read back into the same field by
        // loadState.
        result.addProperty("update_timestamp", target.lastReported);
        return result;
    }

    public ReportSettings loadState(String deviceId) {
        Iterator<String> deviceSettings = ServiceLocator.get(AppPreferences.class).deviceSettings.get().iterator();

        JsonObject foundConfig = null;
        Gson gson = ServiceLocator.get(Gson.class);
        while (deviceSettings.hasNext()) {
            String itemConfig = deviceSettings.next();
            JsonObject candidate = gson.fromJson(itemConfig, JsonObject.class);
            // The first match wins; every entry scanned before it must parse and have device_id.
            if (deviceId.equals(candidate.get("device_id").getAsString())) {
                foundConfig = candidate;
                break;
            }

        }

        ReportSettings targetSettings = new ReportSettings(deviceId);
        // With no stored entry the caller gets the constructor's defaults, and nothing is written
        // until saveState.
        if (foundConfig == null) {
            return targetSettings;
        }



        targetSettings.suspiciousImageEnabled = foundConfig.get("suspicious_images").getAsBoolean();
        // suspicious_text and telephony_calls are optional, so entries lacking them keep the
        // ReportSettings defaults; the other keys must be present or reading them throws.
        if (foundConfig.has("suspicious_text")) {
            targetSettings.suspiciousTextEnabled = foundConfig.get("suspicious_text").getAsBoolean();
        }

        if (foundConfig.has("telephony_calls")) {
            targetSettings.callEventsEnabled = foundConfig.get("telephony_calls").getAsBoolean();
        }

        targetSettings.lowBatteryEnabled = foundConfig.get("low_battery").getAsBoolean();
        targetSettings.lastReported = foundConfig.get("update_timestamp").getAsLong();
        return targetSettings;
    }

    public void saveState(ReportSettings target) {
        AppPreferences pref = ServiceLocator.get(AppPreferences.class);
        // The set taken from the preference is edited in place and then written back whole.
        HashSet<String> deviceSettings = pref.deviceSettings.get();

        Iterator<String> iterator = deviceSettings.iterator();
        JsonObject foundConfig = null;
        Gson gson = ServiceLocator.get(Gson.class);
        while (iterator.hasNext()) {
            String itemConfig = iterator.next();
            foundConfig = gson.fromJson(itemConfig, JsonObject.class);
            // Removing the old entry first keeps one entry per device; without it the set would
            // hold both the old and the new string whenever any value differed.
            if (target.getDeviceId().equals(foundConfig.get("device_id").getAsString())) {
                //Remove the old to add the update
                iterator.remove();
                break;
            }

        }

        //Save the new item in the persstance store
        deviceSettings.add(toJson(target).toString());

        pref.deviceSettings.set(deviceSettings);
    }

    @Subscribe
    public void handleEvent_MonitoredDevicesRequestSuccess(MonitoredDevicesRequestSuccess event) {

    }
}
