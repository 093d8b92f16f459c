/*
 * Failure event for a login attempt, whose message goes to the BaseResult constructor.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying an authentication failure message through BaseResult.
 */
public class LoginFailed extends BaseResult {

  public LoginFailed(String message) {
    super(message);
  }
}
