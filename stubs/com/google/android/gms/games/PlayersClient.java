// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no registry
// here serves: the current player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGames.signedIn == null ? NotSignedIn.task() : Tasks.forResult(PlayGames.signedIn);
    }
}
