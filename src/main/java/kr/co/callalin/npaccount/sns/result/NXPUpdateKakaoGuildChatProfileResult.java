package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of updating the profile in a Kakao guild chat.
 */
public class NXPUpdateKakaoGuildChatProfileResult extends NXToyResult {
    public NXPUpdateKakaoGuildChatProfileResult() {
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPUpdateKakaoGuildChatProfileResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
