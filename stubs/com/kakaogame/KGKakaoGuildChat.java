// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import android.app.Activity;

/** KakaoTalk guild chat: the chatting tab and the guild chat agreement view. */
public class KGKakaoGuildChat {
    /** KakaoTalk is not installed on the stand-in's device. */
    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Void> callback) {
        callback.onResult(KGResult.error(KGStandIn.NOT_INSTALLED, "KakaoTalk is not installed"));
    }

    /** Content: whether the user agreed (the answer a test set; declined otherwise). */
    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Boolean> callback) {
        boolean agreed;
        synchronized (KGStandIn.class) {
            agreed = KGStandIn.guildChatAgreed;
        }
        callback.onResult(KGResult.success(agreed));
    }
}
