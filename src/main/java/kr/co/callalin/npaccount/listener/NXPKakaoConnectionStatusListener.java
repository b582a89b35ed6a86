package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

/**
 * Receives the result of the Kakao connection status.
 */
public interface NXPKakaoConnectionStatusListener {
    void onResult(NXPKakaoConnectionStatusResult result);
}
