/*
 * Result event of an app usage request, pairing the device id the request was for with the
 * returned usage list, kept as given.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.AppUsage;

import java.util.List;

/**
 * Holds a device id and app usages. Only the items have a getter.
 */
public class AppUsageRequestSuccess {

  private String deviceId;
  private List<AppUsage> items;

  public AppUsageRequestSuccess(String deviceId, List<AppUsage> items) {
    this.deviceId = deviceId;
    this.items = items;
  }

  public List<AppUsage> getItems() {
    return items;
  }
}
