/*
 * Event for an arrived status snapshot. DeviceStatusFragment compares getDeviceId with its own
 * device and shows getEvent only when they match.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.Snapshot;

/**
 * enabled starts true and is a public field that receivers may change.
 */
public class DeviceStatusRequestSuccess {

  public boolean enabled = true;
  private String deviceId;
  private Snapshot event;

  public DeviceStatusRequestSuccess(String deviceId, Snapshot event) {
    this.deviceId = deviceId;
    this.event = event;
  }

  public Snapshot getEvent() {
    return event;
  }

  public String getDeviceId() {
    return deviceId;
  }
}
