/*
 * Carries the response code of a purchase update that failed or returned no list.
 */
package com.welvitor.parent.event;

public class PurchaseStatus {

  public int code;

  public PurchaseStatus(int code) {
    this.code = code;
  }
}
