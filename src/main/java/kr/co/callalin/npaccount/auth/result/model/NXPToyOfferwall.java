package kr.co.callalin.npaccount.auth.result.model;

/**
 * The offerwall settings that enterToy stores in preferences.
 */
public class NXPToyOfferwall {
    public int id;
    public String title;
}
