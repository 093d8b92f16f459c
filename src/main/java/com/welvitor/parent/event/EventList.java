package com.welvitor.parent.event;

import com.welvitor.shared.model.AppUsage;

import java.util.List;

/**
 * Holds a title and app usages. Only the items have a getter.
 */
public class EventList {

  private String title;
  private List<AppUsage> items;

  public EventList(String title, List<AppUsage> items) {
    this.title = title;
    this.items = items;
  }

  public List<AppUsage> getItems() {
    return items;
  }
}
