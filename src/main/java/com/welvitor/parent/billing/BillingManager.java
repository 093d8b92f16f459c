/*
 * Wraps the Play Billing client for subscription purchases and reports results on the shared event
 * bus rather than through return values. The constructor builds the client and starts an
 * asynchronous connection. The connected flag is set only when setup finishes with OK, and it is
 * cleared on disconnect. loadSkuDetails checks that flag: when it is false, the method reconnects
 * and posts PurchaseError(-1); otherwise it queries three fixed subscription SKUs and posts the
 * details or an error. Purchase results arrive through onPurchasesUpdated, and syncSubscriptions
 * hands the client's cached subscription purchases to SubscriptionValidator along with the stored
 * observer token.
 */
package com.welvitor.parent.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dradaria.infra.bus.EventBus;
import com.dradaria.infra.locator.ServiceLocator;
import com.welvitor.parent.api.SubscriptionValidator;
import com.welvitor.parent.event.PurchaseError;
import com.welvitor.parent.event.PurchaseList;
import com.welvitor.parent.event.PurchaseStatus;
import com.welvitor.parent.event.SkuDetailsList;
import com.welvitor.parent.settings.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

  private static final String TAG = "a";
  private BillingClient billingClient;
  private Context context;

  /**
   * Written only from the connection callbacks and read by loadSkuDetails; it stays false until a
   * setup attempt reports OK.
   */
  private boolean connected = false;

  public BillingManager(Context context) {
    this.context = context;

    setupClient();
  }

  /**
   * Returns true unconditionally; it makes no device or connection check.
   */
  public static boolean isBillingSupported() {
    return true;
  }

  /**
   * Builds a new client with this object as the purchases listener and starts connecting. The
   * outcome arrives later through the state listener, so connected is still unchanged when this
   * method returns.
   */
  private void setupClient() {
    billingClient = BillingClient.newBuilder(context)
                     .setListener(this)
                     .build();
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        connected = false;
      }

      @Override
      public void onBillingSetupFinished(int billingResponseCode) {
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
          connected = true;
        }
      }
    });
  }

  /**
   * Returns only the client's response code for starting the flow; the purchase outcome itself is
   * delivered later to onPurchasesUpdated.
   */
  public int launchPurchaseFlow(Activity activity, String sku) {
    BillingFlowParams params = BillingFlowParams.newBuilder()
                 .setSku(sku)
                 .setType(BillingClient.SkuType.SUBS)
                 .build();
    return billingClient.launchBillingFlow(activity, params);
  }

  public void syncSubscriptions() {
    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                                            .getPurchasesList();
    SubscriptionValidator sv = new SubscriptionValidator();
    sv.validateSubscription(context, ServiceLocator.get(AppPreferences.class).observerToken.get(), purchases, true);
  }

  @Override
  public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    // An OK code with a null list counts as failure, so a PurchaseList is never built from null.
    if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
      ServiceLocator.get(EventBus.class).post(new PurchaseList(purchases));
    } else {
      ServiceLocator.get(EventBus.class).post(new PurchaseStatus(responseCode));
    }
  }

  public void loadSkuDetails() {
    if (!connected) {
      setupClient();
      // Posts -1 right away without waiting for the new connection to finish, so the caller must
      // call again once setup has succeeded.
      ServiceLocator.get(EventBus.class).post(new PurchaseError(-1));
      return;
    }
    List<String> skuList = new ArrayList<> ();
    skuList.add("1.month");
    skuList.add("3.months");
    skuList.add("1.year");
    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
    billingClient.querySkuDetailsAsync(params.build(),
                  new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode,
                                                         List<SkuDetails> skuDetailsList) {
                      if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                        ServiceLocator.get(EventBus.class).post(new SkuDetailsList(skuDetailsList));
                      } else {
                        ServiceLocator.get(EventBus.class).post(new PurchaseError(responseCode));
                      }
                    }
                  });
  }
}
