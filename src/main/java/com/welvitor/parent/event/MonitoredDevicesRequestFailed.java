/*
 * Failure event for the monitored devices request, handing its message to the BaseResult
 * constructor.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a storage failure message through BaseResult.
 */
public class MonitoredDevicesRequestFailed extends BaseResult {

  public MonitoredDevicesRequestFailed(String message) {
    super(message);
  }
}
