package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a rate limit failure message through BaseResult.
 */
public class RateLimitException extends BaseResult {

  public RateLimitException(String message) {
    super(message);
  }
}
