// Stand-in for Play Billing's BillingFlowParams: what a purchase flow would buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    public @interface ProrationMode {
        int UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY = 0;
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
        int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        int IMMEDIATE_WITHOUT_PRORATION = 3;
        int DEFERRED = 4;
    }

    private String sku;
    private String skuType;
    private String oldSku;
    private int replaceSkusProrationMode;

    public String getSku() { return sku; }

    public String getSkuType() { return skuType; }

    public String getOldSku() { return oldSku; }

    public int getReplaceSkusProrationMode() { return replaceSkusProrationMode; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            params.replaceSkusProrationMode = mode;
            return this;
        }

        public BillingFlowParams build() { return params; }
    }
}
