package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying an authentication failure message through BaseResult.
 */
public class AuthException extends BaseResult {

  public AuthException(String message) {
    super(message);
  }
}
