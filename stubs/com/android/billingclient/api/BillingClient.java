// Stand-in for Play Billing's BillingClient (the 1.x/2.x API the code calls is not served): there is no
// store here, so it answers unpaid: setup reports BILLING_UNAVAILABLE, no products, no purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
    /** Response codes (1.x name). */
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Response codes (2.x name), same values; the ones the code reads. */
    public @interface BillingResponseCode {
        int OK = BillingResponse.OK;
        int USER_CANCELED = BillingResponse.USER_CANCELED;
        int SERVICE_UNAVAILABLE = BillingResponse.SERVICE_UNAVAILABLE;
        int ITEM_ALREADY_OWNED = BillingResponse.ITEM_ALREADY_OWNED;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once, inside this call, with BILLING_UNAVAILABLE; the real client binds to
        // the Play service and calls back asynchronously.
        stateListener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(BillingResponse.BILLING_UNAVAILABLE, null);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike the library, the listener hears of the failure within this call, before the
        // return value is seen.
        if (listener != null) listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.BILLING_UNAVAILABLE, Collections.<Purchase>emptyList());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
