package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

/**
 * Receives the result of the Kakao user info lookup.
 */
public interface NXPKakaoUserInfoListener {
    void onResult(NXPKakaoUserInfoResult result);
}
