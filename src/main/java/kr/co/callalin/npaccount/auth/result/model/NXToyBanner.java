package kr.co.callalin.npaccount.auth.result.model;

/**
 * A banner as the Toy server describes it (the ending banner comes with enterToy): where a tap on
 * the banner or on its image leads.
 */
public class NXToyBanner {
    public int sn;
    public String landType;
    public String landURL;
    public String landInfo;
    public String imgLandType;
    public String imgLandURL;
    public String imgLandInfo;
}
