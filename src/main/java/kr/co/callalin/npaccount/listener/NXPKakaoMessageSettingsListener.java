package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;

/**
 * Receives the result of the KakaoTalk message settings.
 */
public interface NXPKakaoMessageSettingsListener {
    void onResult(NXPKakaoMessageSettingsResult result);
}
