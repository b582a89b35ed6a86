package kr.co.callalin.npaccount.urlcallsettings;

/**
 * One placement's link: its URL and how it opens (an NXPUrlCallSettingsType name).
 */
public class NXPUrlCallSettings {
    public String placementId;
    public String url;
    public String type;
}
