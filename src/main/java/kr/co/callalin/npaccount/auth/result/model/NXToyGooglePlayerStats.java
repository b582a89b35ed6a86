package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Play Games player statistics in a game-facing result.
 */
public class NXToyGooglePlayerStats extends NXClassInfo {
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
