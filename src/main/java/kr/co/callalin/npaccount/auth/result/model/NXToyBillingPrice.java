package kr.co.callalin.npaccount.auth.result.model;

public class NXToyBillingPrice {
    public String localizedPrice;
    public long priceAmountMicros;
    public String priceCurrencyCode;

    public NXToyBillingPrice(String localizedPrice, long priceAmountMicros, String priceCurrencyCode) {
        this.localizedPrice = localizedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
