/*
 * Parses a status payload into a Snapshot and posts it as DeviceStatusRequestSuccess, keyed by the
 * snapshot's device id; the router sends both device_status and device_status_report messages
 * here.
 */
package com.welvitor.parent.cloud;

import android.content.Context;

import com.google.gson.Gson;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.event.DeviceStatusRequestSuccess;
import com.welvitor.shared.cloud.CloudMessageHandler;
import com.welvitor.shared.model.Snapshot;

public class DeviceStatusHandler extends CloudMessageHandler {

  @Override
  public void handle(Context context, String message) {
    Snapshot snapshot = ServiceLocator.get(Gson.class)
                          .fromJson(message, Snapshot.class);
    ServiceLocator.get(EventBus.class)
      .post(new DeviceStatusRequestSuccess(snapshot.deviceInfo.deviceId, snapshot));
  }
}
