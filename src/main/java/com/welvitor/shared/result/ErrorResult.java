/*
 * An error outcome whose message comes from the server or from general_error.
 */
package com.welvitor.shared.result;

public class ErrorResult extends BaseResult {

  public ErrorResult(String message) {
    super(message);
  }
}
