// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public class ConsumeParams {
    final PurchaseData purchaseData;

    private ConsumeParams(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseData);
        }
    }
}
