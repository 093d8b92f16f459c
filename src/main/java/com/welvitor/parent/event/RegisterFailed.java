/*
 * Failure event for registration, handing its message to the BaseResult constructor.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a network failure message through BaseResult.
 */
public class RegisterFailed extends BaseResult {

  public RegisterFailed(String message) {
    super(message);
  }
}
