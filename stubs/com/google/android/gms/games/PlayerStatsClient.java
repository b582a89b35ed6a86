// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: player statistics; a signed-in stand-in player has none yet (null data).
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient {
    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(new AnnotatedData<>(null));
    }
}
