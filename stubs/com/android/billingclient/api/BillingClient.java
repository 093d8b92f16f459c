// Stand-in for the Google Play Billing 1.x BillingClient (only the members the app calls).
// It connects at once, owns no purchases, lists asked-for SKUs from its own price table, and
// ends every purchase flow as cancelled by the user, unless a test sets another outcome.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    // sku, price in micros (USD)
    private static final Object[][] PRICES = {
            {"1.month", 4990000L}, {"3.months", 11990000L}, {"1.year", 39990000L}};

    private static int testCode = BillingResponse.USER_CANCELED;
    private static List<Purchase> testPurchases;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test only (never called from src/main): the result every later purchase flow reports.
     * (BillingResponse.USER_CANCELED, null) restores the default.
     */
    public static void setTestOutcome(int responseCode, List<Purchase> purchases) {
        testCode = responseCode;
        testPurchases = purchases;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This calls back at once on the caller's thread and never reports a disconnect, while the
        // real client binds to the Play service and answers asynchronously.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            for (Object[] row : PRICES) {
                if (row[0].equals(sku)) {
                    long micros = (Long) row[1];
                    details.add(new SkuDetails(sku, String.format(Locale.US, "$%.2f", micros / 1e6), micros, "USD"));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /** Returns the launch result; the outcome reaches the listener later on the main thread. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown, and the activity and params are ignored; the outcome is
        // read at call time, so a later setTestOutcome does not change a flow already started.
        final int code = testCode;
        final List<Purchase> purchases = testPurchases;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(code, purchases);
            }
        });
        return BillingResponse.OK;
    }
}
