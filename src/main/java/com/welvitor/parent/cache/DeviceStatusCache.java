/*
 * Keeps in-memory lookups from a device id to its latest status snapshot and to its display name,
 * both filled from event-bus events. Names are also saved as one preference string, so the
 * constructor restores them before any device list arrives. Each new monitored-device list
 * replaces both the name map and the stored string. Snapshots are not saved and start empty on
 * every construction.
 */
package com.welvitor.parent.cache;

import android.text.TextUtils;

import com.google.common.eventbus.Subscribe;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.DeviceStatusRequestSuccess;
import com.welvitor.parent.event.MonitoredDevicesRequestSuccess;
import com.welvitor.parent.event.DeviceStatusRequested;
import com.welvitor.parent.settings.AppPreferences;
import com.welvitor.shared.model.RemoteDevice;
import com.welvitor.shared.model.Snapshot;

import java.util.HashMap;
import java.util.List;

public class DeviceStatusCache {

    /**
     * Latest snapshot per device id; a later event for the same id overwrites the earlier one.
     */
    private HashMap<String, Snapshot> deviceStatuses = new HashMap<>();
    private HashMap<String, String> deviceNames = new HashMap<>();

    public DeviceStatusCache() {
        ServiceLocator.get(EventBus.class).register(this);

        String storedValue = ServiceLocator.get(AppPreferences.class).deviceList.get();
        // The stored format is id;name pairs joined by '|', as written by the monitored-devices
        // handler, e.g. "a;Phone|b;Tablet" yields a→Phone and b→Tablet.
        String[] items = storedValue.split("\\|");

        if (!TextUtils.isEmpty(storedValue)) {
            for (String kvp : items) {
                String[] couple = kvp.split("\\;");
                // Pieces without a ';' part are skipped, so "a;Phone|b" restores only a.
                if (couple.length > 1) {
                    deviceNames.put(couple[0],couple[1]);
                }
            }
        }
    }

    public Snapshot getDeviceStatus(String deviceId) {
        return deviceStatuses.get(deviceId);
    }

    public String getDeviceName(String deviceId) {
        return deviceNames.get(deviceId);
    }

    @Subscribe
    public void handleEvent_DeviceStatusRequestSuccess(DeviceStatusRequestSuccess event)
    {
        deviceStatuses.put(event.getDeviceId(), event.getEvent());
    }

    @Subscribe
    public void handleEvent_DeviceStatusRequested(DeviceStatusRequested event) {
        deviceStatuses.put(event.getDeviceId(), event.getEvent());
    }

    @Subscribe
    public void handleEvent_MonitoredDevicesRequestSuccess(MonitoredDevicesRequestSuccess event) {
        List<RemoteDevice> devices = event.items;
        // Clearing first drops ids that are no longer in the list; an empty list leaves no names
        // and stores an empty string.
        deviceNames.clear();
        String storedValue = "";
        for (RemoteDevice device : devices) {
            // The '|' goes before every pair except the first, so the string has no leading or
            // trailing separator.
            if (!TextUtils.isEmpty(storedValue)) {
                storedValue += "|";
            }

            storedValue += device.deviceId + ";" + device.deviceName;

            deviceNames.put(device.deviceId, device.deviceName);
        }

        ServiceLocator.get(AppPreferences.class).deviceList.set(storedValue);
    }
}
