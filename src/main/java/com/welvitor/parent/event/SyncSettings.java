/*
 * Bundles three public, mutable sync options; the only constructor sets all of them, so the field
 * initializers are always overwritten.
 */
package com.welvitor.parent.event;

public class SyncSettings {

  public boolean wifiOnly = false;
  public boolean notifyOnChange = false;
  public long intervalMillis = 0;

  public SyncSettings(boolean wifiOnly, boolean notifyOnChange, long intervalMillis) {
    this.wifiOnly = wifiOnly;
    this.notifyOnChange = notifyOnChange;
    this.intervalMillis = intervalMillis;
  }
}
