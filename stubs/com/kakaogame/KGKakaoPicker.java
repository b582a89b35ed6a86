// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

import android.app.Activity;

import java.util.Map;

/** The friend picker for invite messages. */
public class KGKakaoPicker {
    /** The stand-in shows no picker, so no friend is chosen: the user cancels. */
    public static void sendSingleInviteMessage(Activity activity, boolean showRecent, String templateId, Map<String, String> args,
                                               KGResultCallback<KGKakaoProfile> callback) {
        callback.onResult(KGResult.error(KGStandIn.USER_CANCELED, "User canceled"));
    }
}
