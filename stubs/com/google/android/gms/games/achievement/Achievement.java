// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: one achievement of the player.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int type;
    private int state = STATE_REVEALED;
    private int currentSteps;
    private final int totalSteps;

    public Achievement(String achievementId, int type, int totalSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /** Returns true when this call unlocked it. */
    public boolean setSteps(int steps) {
        currentSteps = Math.min(Math.max(steps, currentSteps), totalSteps);
        return currentSteps >= totalSteps && unlock();
    }

    /** Returns true when this call unlocked it. */
    public boolean unlock() {
        boolean was = state == STATE_UNLOCKED;
        state = STATE_UNLOCKED;
        return !was;
    }
}
