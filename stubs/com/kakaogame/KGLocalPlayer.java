// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** The player signed in on this device. */
public class KGLocalPlayer extends KGPlayer {
    public KGLocalPlayer(String playerId, KGKakaoProfile profile) {
        super(playerId, profile);
    }

    public String getMemberKey() {
        return getIdpProfile().getMemberKey();
    }

    /** Null while nobody is signed in. */
    public static KGLocalPlayer getCurrentPlayer() {
        synchronized (KGStandIn.class) {
            return KGStandIn.player;
        }
    }
}
