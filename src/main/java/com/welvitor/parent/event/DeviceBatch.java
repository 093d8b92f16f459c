package com.welvitor.parent.event;

import com.welvitor.shared.model.RawEvent;

import java.util.List;

/**
 * A name paired with raw events. The list is stored as given, not copied.
 */
public class DeviceBatch {

  public String name;
  public List<RawEvent> entries;

  public DeviceBatch(String name, List<RawEvent> entries) {
    this.name = name;
    this.entries = entries;
  }
}
