// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: the entry point. Nobody is signed in and every player call fails with "not signed in",
// unless a test's own call signs a player in (signInAs). Achievements and scores live in memory.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static Player signedIn;
    static boolean signInCalled;

    private PlayGames() {}

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity) {
        return new PlayerStatsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    /** A player with a Play Games profile on the device signs in (test hook). */
    public static void signInAs(String playerId, String displayName) {
        signedIn = new Player(playerId, displayName);
    }

    /** Back to no player, no achievements, no scores (test hook). */
    public static void reset() {
        signedIn = null;
        signInCalled = false;
        AchievementsClient.achievements.clear();
        LeaderboardsClient.scores.clear();
    }
}
