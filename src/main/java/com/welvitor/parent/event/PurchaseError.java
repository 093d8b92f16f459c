/*
 * Carries a billing error code; BillingManager posts -1 when the client is not connected.
 */
package com.welvitor.parent.event;

public class PurchaseError {

  public int code;

  public PurchaseError(int code) {
    this.code = code;
  }
}
