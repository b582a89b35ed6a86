// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: leaderboards. Each player keeps its best score per leaderboard; rank 1 for a lone player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    static final Map<String, Long> scores = new ConcurrentHashMap<>();

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return PlayGames.signedIn == null ? NotSignedIn.task()
                : Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void submitScore(String leaderboardId, long score) {
        submitScoreImmediate(leaderboardId, score);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        if (PlayGames.signedIn == null) {
            return NotSignedIn.task();
        }
        scores.merge(leaderboardId, score, Math::max);
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, PlayGames.signedIn.getPlayerId()));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        if (PlayGames.signedIn == null) {
            return NotSignedIn.task();
        }
        Long best = scores.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(PlayGames.signedIn, best, 1, System.currentTimeMillis())));
    }
}
