// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** The identity provider's profile of a player. */
public class KGIdpProfile {
    private final String memberKey;

    public KGIdpProfile(String memberKey) {
        this.memberKey = memberKey;
    }

    public String getMemberKey() {
        return memberKey;
    }

    /** Re-reads the signed-in player's profile; fails when nobody is signed in. */
    public static void refreshLocalIdpProfile(KGResultCallback<Void> callback) {
        if (KGLocalPlayer.getCurrentPlayer() == null) {
            callback.onResult(KGResult.error(KGStandIn.NOT_LOGGED_IN, "Not logged in"));
            return;
        }
        callback.onResult(KGResult.success(null));
    }
}
