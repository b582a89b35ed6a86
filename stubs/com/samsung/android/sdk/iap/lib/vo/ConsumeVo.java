// Stand-in for the Samsung IAP Helper SDK (com.samsung.android.sdk.iap.lib, 6.x), which no registry serves:
// only the members the Samsung vendor calls. It answers unpaid: no owned items, and a payment ends cancelled
// (error code 1), unless a test sets IapHelper.StandIn otherwise (products on sale, a paid payment).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() { return purchaseId; }
}
