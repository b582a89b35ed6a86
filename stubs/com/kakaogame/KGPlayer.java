// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/** A game player with its identity provider profile. */
public class KGPlayer {
    private final String playerId;
    private final KGIdpProfile idpProfile;

    public KGPlayer(String playerId, KGIdpProfile idpProfile) {
        this.playerId = playerId;
        this.idpProfile = idpProfile;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    /** The signed-in player's friends who play the game. */
    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        synchronized (KGStandIn.class) {
            if (KGStandIn.player == null) {
                callback.onResult(KGResult.error(KGStandIn.NOT_LOGGED_IN, "Not logged in"));
                return;
            }
            callback.onResult(KGResult.success(new ArrayList<>(KGStandIn.friends)));
        }
    }
}
