package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a permission failure message through BaseResult.
 */
public class PermissionException extends BaseResult {

  public PermissionException(String message) {
    super(message);
  }
}
