/*
 * Validates Play purchases with the server and turns the answer into a bus event.
 * validateSubscription copies each purchase into a Gson-named body and sends it to
 * "subscription/validate". The ObserverRequest base parses the reply as a SubscriptionResponse.
 * The two overrides then post either a SyncSettings built from the validity and trial fields or an
 * EmptyState. The nested classes only describe the JSON shapes.
 */
package com.welvitor.parent.api;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.google.gson.annotations.SerializedName;
import com.welvitor.parent.event.EmptyState;
import com.welvitor.parent.event.SyncSettings;
import com.welvitor.shared.api.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionValidator extends ObserverRequest<SubscriptionValidator.SubscriptionResponse> {

    public SubscriptionValidator() {
        super(SubscriptionResponse.class);
    }

    /** subscription: true when the purchases are Play subscriptions. */
    public void validateSubscription(Context context, String observerToken, List<Purchase> purchases, boolean subscription) {
        ValidateBody body = new ValidateBody();
        body.token = observerToken;
        body.subscription = subscription;
        // An empty purchase list still sends a request, with an empty "purchases" array; only
        // order id, SKU and purchase token are copied from each Purchase.
        for (Purchase purchase : purchases) {
            PurchaseInfo info = new PurchaseInfo();
            info.orderId = purchase.getOrderId();
            info.sku = purchase.getSku();
            info.purchaseToken = purchase.getPurchaseToken();
            body.purchases.add(info);
        }
        send("subscription/validate", body);
    }

    @Override
    void onSuccess(SubscriptionResponse response) {
        // The three response fields go into SyncSettings unchanged, trialEnd included.
        post(new SyncSettings(response.valid, response.inTrial, response.trialEnd));
    }

    @Override
    void onFailure(String message) {
        // The failure message is not passed on; listeners only receive an EmptyState.
        post(new EmptyState());
    }

    static class ValidateBody {
        @SerializedName("token") String token;
        /**
         * Starts as an empty list so the loop above can add to it without a null check.
         */
        @SerializedName("purchases") List<PurchaseInfo> purchases = new ArrayList<>();
        @SerializedName("subscription") boolean subscription;
    }

    static class PurchaseInfo {
        @SerializedName("order_id") String orderId;
        @SerializedName("sku") String sku;
        @SerializedName("purchase_token") String purchaseToken;
    }

    static class SubscriptionResponse extends ErrorResponse {
        @SerializedName("valid") boolean valid;
        @SerializedName("in_trial") boolean inTrial;
        @SerializedName("trial_end") long trialEnd;
    }
}
