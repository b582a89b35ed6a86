package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;

/**
 * Callback that receives the ad message policy lookup.
 */
public interface NXPGetAdMessagePolicyListener {
    void onResult(NXPGetAdMessagePolicyResult result);
}
