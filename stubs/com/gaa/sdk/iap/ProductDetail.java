// Stand-in for the ONE store IAP SDK (com.gaa.sdk, v21), which no registry serves: only the members the
// ONE store vendor calls. It answers unpaid: no owned items, and a purchase flow ends cancelled, unless a
// test sets PurchaseClient.StandIn otherwise (products on sale, a paid purchase flow).
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;
    private final String title;
    private final String price;
    private final String type;

    ProductDetail(String productId, String title, String price, String type) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.type = type;
    }

    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getPriceCurrencyCode() { return "KRW"; }
    public String getPriceAmountMicros() { return String.valueOf(Long.parseLong(price) * 1000000L); }
    public String getType() { return type; }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + ", price=" + price + ", type=" + type + "}";
    }
}
