package kr.co.callalin.npaccount.auth.result.model;

/**
 * The introductory offers of a subscription, one slot per payment mode; a mode the store does not
 * offer stays null.
 */
public class NXToyBillingSubscriptionIntroductory {
    public NXToyBillingDiscount payAsYouGo;
    public NXToyBillingDiscount payUpFront;
    public NXToyBillingDiscount freeTrial;
}
