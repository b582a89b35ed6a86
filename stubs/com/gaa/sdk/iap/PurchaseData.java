// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public class PurchaseData {
    private final String productId;
    private final int quantity;
    private final String purchaseId;
    private final String developerPayload;
    private final long purchaseTime = System.currentTimeMillis();

    PurchaseData(String productId, int quantity, String purchaseId, String developerPayload) {
        this.productId = productId;
        this.quantity = quantity;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
    }

    public String getProductId() { return productId; }
    public int getQuantity() { return quantity; }
    public String getPurchaseToken() { return "token-" + purchaseId; }
    public String getPackageName() { return PurchaseClient.packageName; }
    public long getPurchaseTime() { return purchaseTime; }
    /** 0: purchased. */
    public int getPurchaseState() { return 0; }
    public String getOriginalJson() {
        return "{\"orderId\":\"" + getOrderId() + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + getPurchaseToken()
                + "\",\"quantity\":" + quantity + ",\"purchaseTime\":" + purchaseTime + "}";
    }
    public String getSignature() { return ""; }
    public String getOrderId() { return "ONESTORE-" + purchaseId; }
    public String getPurchaseId() { return purchaseId; }
    public String getDeveloperPayload() { return developerPayload; }

    @Override
    public String toString() {
        return "PurchaseData" + getOriginalJson();
    }
}
