package com.welvitor.parent.event;

import com.welvitor.shared.model.DomainUsage;

import java.util.List;

/**
 * Holds a label and usage entries. Only the entries have a getter.
 */
public class DeviceEntries {

  private String label;
  private List<DomainUsage> entries;

  public DeviceEntries(String label, List<DomainUsage> entries) {
    this.label = label;
    this.entries = entries;
  }

  public List<DomainUsage> getEntries() {
    return entries;
  }
}
