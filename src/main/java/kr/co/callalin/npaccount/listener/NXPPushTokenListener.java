package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NPPushInitializeResult;

/**
 * Receives the push token a (legacy) push registration got.
 */
public interface NXPPushTokenListener {
    void onResult(NPPushInitializeResult result);
}
