package kr.co.callalin.npaccount.urlcallsettings;

/**
 * How a placement's link opens.
 */
public enum NXPUrlCallSettingsType {
    TYPE_WEB_VIEW,
    TYPE_BROWSER,
    TYPE_BYPASS_AUTH_WEB_VIEW,
    UNKNOWN
}
