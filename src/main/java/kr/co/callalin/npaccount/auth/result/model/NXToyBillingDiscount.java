package kr.co.callalin.npaccount.auth.result.model;

/**
 * An introductory offer of a subscription: cycles periods at price (null for a free trial).
 */
public class NXToyBillingDiscount {
    public NXToyBillingPeriod period;
    public int cycles;
    public NXToyBillingPrice price;

    public NXToyBillingDiscount(NXToyBillingPeriod period, int cycles, NXToyBillingPrice price) {
        this.period = period;
        this.cycles = cycles;
        this.price = price;
    }
}
