/*
 * Persists one call-log rule per device as a JSON string inside the filterSettings preference set.
 * Loading scans the set for the entry whose device_id matches, and when none exists it creates and
 * saves a default rule. Saving replaces the matching entry with a new one. When a monitored-device
 * list arrives, each listed device is loaded, which gives each of them a stored entry.
 */
package com.welvitor.parent.settings;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.MonitoredDevicesRequestSuccess;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.shared.model.RemoteDevice;

import java.util.HashSet;
import java.util.Iterator;

public class DeviceSettingsStore {

    public  DeviceSettingsStore() {
        ServiceLocator.get(EventBus.class).register(this);
    }

    /**
     * Writes all six keys that loadSettings reads back; changing a key here needs the same change
     * there.
     */
    private JsonObject toJson(CallLogRule target) {
        JsonObject result = new JsonObject();
        result.addProperty("device_id", target.deviceId);
        result.addProperty("contact_calls", target.matchNamed);
        result.addProperty("non_contact_calls", target.matchUnnamed);
        result.addProperty("international_calls", target.matchInternational);
        result.addProperty("unknown_calls", target.matchUnknown);

        result.addProperty("update_timestamp", target.updateTimestamp);
        return result;
    }

    public CallLogRule loadSettings(String deviceId) {
        Iterator<String> deviceSettings = ServiceLocator.get(AppPreferences.class).filterSettings.get().iterator();

        JsonObject foundConfig = null;
        Gson gson = ServiceLocator.get(Gson.class);
       // The first entry with a matching device_id wins; every entry scanned before it must parse
       // and carry device_id, since each one is read.
       while (deviceSettings.hasNext()) {
           String itemConfig = deviceSettings.next();
           JsonObject candidate = gson.fromJson(itemConfig,JsonObject.class);
           if (deviceId.equals(candidate.get("device_id").getAsString())) {
               foundConfig = candidate;
               break;
           }

       }

        CallLogRule targetRule = new CallLogRule();
        // With no stored entry the rule keeps CallLogRule's defaults apart from the device id, and
        // saving it means the next load finds it.
        if (foundConfig == null) {
            targetRule.deviceId = deviceId;
            //Save the new item in the persistance store
            saveSettings(targetRule);
            return targetRule;
        }

        // Each key is read unconditionally, so stored entries must contain all keys written by
        // toJson.
        targetRule.deviceId = foundConfig.get("device_id").getAsString();
        targetRule.matchNamed = foundConfig.get("contact_calls").getAsBoolean();
        targetRule.matchUnnamed = foundConfig.get("non_contact_calls").getAsBoolean();
        targetRule.matchInternational = foundConfig.get("international_calls").getAsBoolean();
        targetRule.matchUnknown = foundConfig.get("unknown_calls").getAsBoolean();
        targetRule.updateTimestamp = foundConfig.get("update_timestamp").getAsLong();
        return targetRule;
    }

    public void saveSettings(CallLogRule target) {
        AppPreferences pref = ServiceLocator.get(AppPreferences.class);
        // The set taken from the preference is changed in place and then written back whole.
        HashSet<String> deviceSettings = pref.filterSettings.get();

        Iterator<String> iterator = deviceSettings.iterator();

        JsonObject foundConfig = null;
        Gson gson = ServiceLocator.get(Gson.class);
        while (iterator.hasNext()) {
            String itemConfig = iterator.next();
            foundConfig = gson.fromJson(itemConfig,JsonObject.class);
            // Only the first entry for this device is removed before the new one is added, which
            // keeps one entry per device as long as saves go through here.
            if (target.deviceId.equals(foundConfig.get("device_id").getAsString())) {
                //Remove the old to add the update
                iterator.remove();
                break;
            }

        }

        //Save the new item in the persstance store
        deviceSettings.add(toJson(target).toString());

        pref.filterSettings.set(deviceSettings);
    }

    @Subscribe
    public void handleEvent_MonitoredDevicesRequestSuccess(MonitoredDevicesRequestSuccess event) {
        // The load is used for its side effect of creating missing entries; the returned rules are
        // discarded.
        for (RemoteDevice deviceItem : event.items) {
            loadSettings(deviceItem.deviceId);
        }
    }
}
