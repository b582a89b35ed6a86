// Stand-in for the Samsung IAP Helper SDK (com.samsung.android.sdk.iap.lib, 6.x), which no registry serves:
// only the members the Samsung vendor calls. It answers unpaid: no owned items, and a payment ends cancelled
// (error code 1), unless a test sets IapHelper.StandIn otherwise (products on sale, a paid payment).
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
    private final String itemId;
    private final double itemPrice;

    public ProductVo(String itemId, double itemPrice) {
        this.itemId = itemId;
        this.itemPrice = itemPrice;
    }

    public String getItemId() { return itemId; }
    public String getType() { return "item"; }
    public String getItemName() { return itemId; }
    public String getItemDesc() { return ""; }
    public Double getItemPrice() { return itemPrice; }
    public String getItemPriceString() { return "\u20a9" + itemPrice; }
    public String getCurrencyCode() { return "KRW"; }

    public String dump() {
        return "ItemId : " + itemId + "\nItemPrice : " + itemPrice;
    }
}
