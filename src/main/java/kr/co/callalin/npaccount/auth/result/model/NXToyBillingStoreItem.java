package kr.co.callalin.npaccount.auth.result.model;

public class NXToyBillingStoreItem {
    public String itemCode = "";
    public boolean isPurchasable;
}
