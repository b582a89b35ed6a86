package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of deleting a Kakao guild chat.
 */
public class NXPDeleteKakaoGuildChatResult extends NXToyResult {
    public NXPDeleteKakaoGuildChatResult() {
    }

    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPDeleteKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
