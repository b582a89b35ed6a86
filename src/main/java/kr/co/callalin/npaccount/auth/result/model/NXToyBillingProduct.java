package kr.co.callalin.npaccount.auth.result.model;

/**
 * A store product: type "inapp", "subscription" or "unknown"; valid 1 when the store sells it.
 */
public class NXToyBillingProduct {
    public String type = "unknown";
    public int valid;
    public String productId = "";
    public String localizedTitle = "";
    public String localizedDescription = "";
    public String localizedPrice = "";
    public long priceAmountMicros;
    public String priceCurrencyCode = "";
    public NXToyBillingPeriod subscriptionPeriod;
    public NXToyBillingSubscriptionIntroductory subscriptionIntroductory;

    @Override
    public String toString() {
        return "{productId=" + productId + ", type=" + type + ", valid=" + valid + ", localizedPrice=" + localizedPrice + "}";
    }
}
