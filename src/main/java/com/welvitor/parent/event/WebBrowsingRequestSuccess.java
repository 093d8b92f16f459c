/*
 * Success event for a web browsing request, pairing the device id the request was for with the
 * returned domain usage entries, kept as given.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.DomainUsage;

import java.util.List;

/**
 * Holds a device id and usage entries. Only the entries have a getter.
 */
public class WebBrowsingRequestSuccess {

  private String deviceId;
  private List<DomainUsage> entries;

  public WebBrowsingRequestSuccess(String deviceId, List<DomainUsage> entries) {
    this.deviceId = deviceId;
    this.entries = entries;
  }

  public List<DomainUsage> getEntries() {
    return entries;
  }
}
