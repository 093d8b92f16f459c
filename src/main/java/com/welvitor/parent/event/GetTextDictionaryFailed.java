/*
 * Failure event for a text dictionary request, whose message goes to the BaseResult constructor.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.result.BaseResult;

/**
 * Result type carrying a configuration failure message through BaseResult.
 */
public class GetTextDictionaryFailed extends BaseResult {

  public GetTextDictionaryFailed(String message) {
    super(message);
  }
}
