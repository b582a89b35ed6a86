// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import android.app.Activity;

/** The Kakao session: start, signed-in state and access token. */
public class KGSession {
    public static void start(Activity activity, KGResultCallback<Void> callback) {
        callback.onResult(KGResult.success(null));
    }

    public static boolean isLoggedIn() {
        return KGLocalPlayer.getCurrentPlayer() != null;
    }

    /** Null while nobody is signed in. */
    public static String getAccessToken() {
        synchronized (KGStandIn.class) {
            return KGStandIn.player == null ? null : KGStandIn.accessToken;
        }
    }
}
