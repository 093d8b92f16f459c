package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a storage failure message through BaseResult.
 */
public class StorageException extends BaseResult {

  public StorageException(String message) {
    super(message);
  }
}
