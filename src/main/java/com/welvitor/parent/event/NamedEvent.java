package com.welvitor.parent.event;

import com.welvitor.shared.model.Snapshot;

/**
 * Pairs a name with a snapshot. Both are fixed at construction.
 */
public class NamedEvent {

  private String name;
  private Snapshot event;

  public NamedEvent(String name, Snapshot event) {
    this.name = name;
    this.event = event;
  }

  public Snapshot getEvent() {
    return event;
  }

  public String getName() {
    return name;
  }
}
