// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: what a score submission recorded.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;

    public ScoreSubmissionData(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
