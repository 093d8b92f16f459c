package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a network failure message through BaseResult.
 */
public class NetworkException extends BaseResult {

  public NetworkException(String message) {
    super(message);
  }
}
