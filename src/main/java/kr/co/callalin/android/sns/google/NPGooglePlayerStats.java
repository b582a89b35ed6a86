package kr.co.callalin.android.sns.google;

/**
 * Play Games player statistics as the plugin hands them on (JSON under KEY_PLAYER_STATS).
 */
public class NPGooglePlayerStats {
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
