package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of creating a Kakao guild chat.
 */
public class NXPCreateKakaoGuildChatResult extends NXToyResult {
    public NXPCreateKakaoGuildChatResult() {
    }

    public NXPCreateKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPCreateKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
