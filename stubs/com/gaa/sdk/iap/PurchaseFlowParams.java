// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    String productId;
    String productName;
    String productType;
    boolean promotionApplicable;
    String developerPayload;
    String gameUserId;
    int quantity = 1;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) { params.productId = productId; return this; }
        public Builder setProductName(String productName) { params.productName = productName; return this; }
        public Builder setProductType(String productType) { params.productType = productType; return this; }
        public Builder setPromotionApplicable(boolean applicable) { params.promotionApplicable = applicable; return this; }
        public Builder setDeveloperPayload(String developerPayload) { params.developerPayload = developerPayload; return this; }
        public Builder setGameUserId(String gameUserId) { params.gameUserId = gameUserId; return this; }
        public Builder setQuantity(int quantity) { params.quantity = quantity; return this; }

        public PurchaseFlowParams build() {
            return params;
        }
    }
}
