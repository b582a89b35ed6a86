package kr.co.callalin.android.sns.google;

/**
 * One Play Games achievement as the plugin hands it on; steps are set for incremental ones only.
 */
public class NPGoogleGameAchievement {
    public String achievementID;
    public String name;
    public int type;
    public int state;
    public int currentSteps;
    public int totalSteps;
}
