package com.welvitor.parent.settings;

import com.google.a.d.f;
import com.google.b.e;
import com.google.b.m;
import com.dradaria.infra.events.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.ItemList;
import com.welvitor.shared.config.ReportSettings;

import java.util.HashSet;
import java.util.Iterator;

public class DeviceStateStore {

    public DeviceStateStore() {
        ServiceLocator.get(EventBus.class).register(this);
    }

    private m toJson(ReportSettings target) {
        m result = new m();
        result.a("device_id", target.getTitle());
        result.a("suspicious_images", target.suspiciousImageEnabled);
        result.a("suspicious_text", target.suspiciousTextEnabled);
        result.a("telephony_calls", target.callEventsEnabled);
        result.a("low_battery", target.lowBatteryEnabled);
        result.a("update_timestamp", target.lastReported);
        return result;
    }

    public ReportSettings loadState(String deviceId) {
        Iterator<String> deviceSettings = ServiceLocator.get(AppPreferences.class).deviceSettings.get().iterator();

        m foundConfig = null;
        e gson = ServiceLocator.get(e.class);
        while (deviceSettings.hasNext()) {
            String itemConfig = deviceSettings.next();
            m candidate = gson.a(itemConfig, m.class);
            if (deviceId.equals(candidate.b("device_id").b())) {
                foundConfig = candidate;
                break;
            }

        }

        ReportSettings targetSettings = new ReportSettings(deviceId);
        if (foundConfig == null) {
            return targetSettings;
        }



        targetSettings.suspiciousImageEnabled = foundConfig.b("suspicious_images").f();
        if (foundConfig.a("suspicious_text")) {
            targetSettings.suspiciousTextEnabled = foundConfig.b("suspicious_text").f();
        }

        if (foundConfig.a("telephony_calls")) {
            targetSettings.callEventsEnabled = foundConfig.b("telephony_calls").f();
        }

        targetSettings.lowBatteryEnabled = foundConfig.b("low_battery").f();
        targetSettings.lastReported = foundConfig.b("update_timestamp").d();
        return targetSettings;
    }

    public void saveState(ReportSettings target) {
        AppPreferences pref = ServiceLocator.get(AppPreferences.class);
        HashSet<String> deviceSettings = pref.deviceSettings.get();

        Iterator<String> iterator = deviceSettings.iterator();
        m foundConfig = null;
        e gson = ServiceLocator.get(e.class);
        while (iterator.hasNext()) {
            String itemConfig = iterator.next();
            foundConfig = gson.a(itemConfig, m.class);
            if (target.getTitle().equals(foundConfig.b("device_id").b())) {
                //Remove the old to add the update
                iterator.remove();
                break;
            }

        }

        //Save the new item in the persstance store
        deviceSettings.add(toJson(target).toString());

        pref.deviceSettings.set(deviceSettings);
    }

    @f
    public void handleEvent_MonitoredDevicesRequestSuccess(ItemList event) {

    }
}
