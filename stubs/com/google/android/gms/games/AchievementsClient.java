// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: achievements. A step count or unlock for an id the game never used creates it (standard, or
// incremental with 10 steps for step calls).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private static final int DEFAULT_STEPS = 10;

    private static Achievement of(String id, int type) {
        return achievements.computeIfAbsent(id, k -> new Achievement(k, type, type == Achievement.TYPE_INCREMENTAL ? DEFAULT_STEPS : 1));
    }

    public void increment(String id, int amount) {
        incrementImmediate(id, amount);
    }

    public Task<Boolean> incrementImmediate(String id, int amount) {
        if (PlayGames.signedIn == null) {
            return NotSignedIn.task();
        }
        Achievement achievement = of(id, Achievement.TYPE_INCREMENTAL);
        return Tasks.forResult(achievement.setSteps(achievement.getCurrentSteps() + amount));
    }

    public void setSteps(String id, int steps) {
        setStepsImmediate(id, steps);
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(of(id, Achievement.TYPE_INCREMENTAL).setSteps(steps));
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        if (PlayGames.signedIn == null) {
            return NotSignedIn.task();
        }
        of(id, Achievement.TYPE_STANDARD).unlock();
        return Tasks.forResult(null);
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
