/*
 * Success event of the text events request; CallLogFragment sorts its entries in place and keeps
 * only the call events among them.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.RawEvent;

import java.util.List;

/**
 * A name paired with raw events. The list is stored as given, not copied.
 */
public class SuspiciousTextRequestSuccess {

  public String deviceId;
  public List<RawEvent> entries;

  public SuspiciousTextRequestSuccess(String deviceId, List<RawEvent> entries) {
    this.deviceId = deviceId;
    this.entries = entries;
  }
}
