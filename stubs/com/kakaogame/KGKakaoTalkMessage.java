// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import android.app.Activity;

/** The KakaoTalk message-receiving setting. */
public class KGKakaoTalkMessage {
    /** Content: the setting after the view closes (the stand-in shows none, so it is unchanged). */
    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (player == null) {
            callback.onResult(KGResult.error(KGStandIn.NOT_LOGGED_IN, "Not logged in"));
            return;
        }
        callback.onResult(KGResult.success(((KGKakaoProfile) player.getIdpProfile()).isAllowedMessage()));
    }
}
