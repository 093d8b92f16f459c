/*
 * Event naming a device id and a status snapshot, shaped like DeviceStatusRequestSuccess but
 * without its enabled flag.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.Snapshot;

/**
 * Pairs a name with a snapshot. Both are fixed at construction.
 */
public class DeviceStatusRequested {

  private String deviceId;
  private Snapshot event;

  public DeviceStatusRequested(String deviceId, Snapshot event) {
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
