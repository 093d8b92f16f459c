package com.welvitor.parent.settings;

import com.google.a.d.f;
import com.google.b.e;
import com.google.b.m;
import com.dradaria.infra.events.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.ItemList;
import com.welvitor.parent.calllog.CallLogRule;
import com.welvitor.shared.model.RemoteDevice;

import java.util.HashSet;
import java.util.Iterator;

public class DeviceSettingsStore {

    public  DeviceSettingsStore() {
        ServiceLocator.get(EventBus.class).register(this);
    }

    private m toJson(CallLogRule target) {
        m result = new m();
        result.a("device_id", target.label);
        result.a("contact_calls", target.matchNamed);
        result.a("non_contact_calls", target.matchUnnamed);
        result.a("international_calls", target.matchAll);
        result.a("unknown_calls", target.matchUnknown);

        result.a("update_timestamp", target.lastSeen);
        return result;
    }

    public CallLogRule loadSettings(String deviceId) {
        Iterator<String> deviceSettings = ServiceLocator.get(AppPreferences.class).filterSettings.get().iterator();

        m foundConfig = null;
        e gson = ServiceLocator.get(e.class);
       while (deviceSettings.hasNext()) {
           String itemConfig = deviceSettings.next();
           m candidate = gson.a(itemConfig,m.class);
           if (deviceId.equals(candidate.b("device_id").b())) {
               foundConfig = candidate;
               break;
           }

       }

        CallLogRule targetRule = new CallLogRule();
        if (foundConfig == null) {
            targetRule.label = deviceId;
            //Save the new item in the persistance store
            saveSettings(targetRule);
            return targetRule;
        }

        targetRule.label = foundConfig.b("device_id").b();
        targetRule.matchNamed = foundConfig.b("contact_calls").f();
        targetRule.matchUnnamed = foundConfig.b("non_contact_calls").f();
        targetRule.matchAll = foundConfig.b("international_calls").f();
        targetRule.matchUnknown = foundConfig.b("unknown_calls").f();
        targetRule.lastSeen = foundConfig.b("update_timestamp").d();
        return targetRule;
    }

    public void saveSettings(CallLogRule target) {
        AppPreferences pref = ServiceLocator.get(AppPreferences.class);
        HashSet<String> deviceSettings = pref.filterSettings.get();

        Iterator<String> iterator = deviceSettings.iterator();

        m foundConfig = null;
        e gson = ServiceLocator.get(e.class);
        while (iterator.hasNext()) {
            String itemConfig = iterator.next();
            foundConfig = gson.a(itemConfig,m.class);
            if (target.label.equals(foundConfig.b("device_id").b())) {
                //Remove the old to add the update
                iterator.remove();
                break;
            }

        }

        //Save the new item in the persstance store
        deviceSettings.add(toJson(target).toString());

        pref.filterSettings.set(deviceSettings);
    }

    @f
    public void handleEvent_MonitoredDevicesRequestSuccess(ItemList event) {
        for (RemoteDevice deviceItem : event.items) {
            loadSettings(deviceItem.deviceId);
        }
    }
}
