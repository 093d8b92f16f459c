/*
 * Wraps the purchase list that BillingManager posts after an OK update with a non-null list.
 */
package com.welvitor.parent.event;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseList {

  public List<Purchase> items;

  public PurchaseList(List<Purchase> items) {
    this.items = items;
  }
}
