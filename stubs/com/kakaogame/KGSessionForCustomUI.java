// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import android.app.Activity;

/** Login and logout without the SDK's own login UI. */
public class KGSessionForCustomUI {
    /**
     * The stand-in has no Kakao login screen: the login succeeds for the player already signed in on this
     * device and fails when there is none.
     */
    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<Void> callback) {
        if (KGLocalPlayer.getCurrentPlayer() == null) {
            callback.onResult(KGResult.error(KGStandIn.NOT_LOGGED_IN, "No Kakao account on this device"));
            return;
        }
        callback.onResult(KGResult.success(null));
    }

    public static void logout(Activity activity, KGResultCallback<Void> callback) {
        KGStandIn.signOut();
        callback.onResult(KGResult.success(null));
    }
}
