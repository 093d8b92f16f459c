package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a configuration failure message through BaseResult.
 */
public class ConfigException extends BaseResult {

  public ConfigException(String message) {
    super(message);
  }
}
