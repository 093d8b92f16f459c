/*
 * Success event for the monitored devices request, exposing the returned device list through a
 * public field.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.RemoteDevice;

import java.util.List;

/**
 * Carries remote devices. The list is stored as given, not copied.
 */
public class MonitoredDevicesRequestSuccess {

  public List<RemoteDevice> items;

  public MonitoredDevicesRequestSuccess(List<RemoteDevice> items) {
    this.items = items;
  }
}
