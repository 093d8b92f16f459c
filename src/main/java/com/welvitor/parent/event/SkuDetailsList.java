/*
 * Wraps the SKU details that BillingManager posts after an OK query with a non-null list.
 */
package com.welvitor.parent.event;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsList {

  public List<SkuDetails> items;

  public SkuDetailsList(List<SkuDetails> items) {
    this.items = items;
  }
}
