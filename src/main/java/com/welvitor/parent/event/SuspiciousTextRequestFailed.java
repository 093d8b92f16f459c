/*
 * Failure event of the text events request; CallLogFragment shows a load error for it and sends
 * its message to analytics.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a permission failure message through BaseResult.
 */
public class SuspiciousTextRequestFailed extends BaseResult {

  public SuspiciousTextRequestFailed(String message) {
    super(message);
  }
}
