// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, java.util.List<PurchaseData> purchaseData);
}
