/*
 * Failure event for the suspicious images request, handing its message to the BaseResult
 * constructor.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a rate limit failure message through BaseResult.
 */
public class SuspiciousImagesRequestFailed extends BaseResult {

  public SuspiciousImagesRequestFailed(String message) {
    super(message);
  }
}
