/*
 * A result type carrying only a message, which is passed straight to BaseResult.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

public class ValidationException extends BaseResult {

  public ValidationException(String message) {
    super(message);
  }
}
