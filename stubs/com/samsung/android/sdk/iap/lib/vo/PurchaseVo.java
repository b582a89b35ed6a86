// Stand-in for the Samsung IAP Helper SDK (com.samsung.android.sdk.iap.lib, 6.x), which no registry serves:
// only the members the Samsung vendor calls. It answers unpaid: no owned items, and a payment ends cancelled
// (error code 1), unless a test sets IapHelper.StandIn otherwise (products on sale, a paid payment).
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    final String itemId;
    final String purchaseId;
    final String passThroughParam;
    final String purchaseDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());

    public PurchaseVo(String itemId, String purchaseId, String passThroughParam) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
    }

    public String getItemId() { return itemId; }
    public String getType() { return "item"; }
    public String getPurchaseId() { return purchaseId; }
    public String getPassThroughParam() { return passThroughParam; }
    public String getPurchaseDate() { return purchaseDate; }
    public String getPaymentId() { return "pay-" + purchaseId; }
    public String getJsonString() {
        return "{\"mItemId\":\"" + itemId + "\",\"mPurchaseId\":\"" + purchaseId + "\",\"mPurchaseDate\":\"" + purchaseDate + "\"}";
    }

    public String dump() {
        return getJsonString();
    }
}
