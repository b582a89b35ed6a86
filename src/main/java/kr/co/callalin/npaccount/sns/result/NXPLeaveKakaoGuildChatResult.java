package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of leaving a Kakao guild chat.
 */
public class NXPLeaveKakaoGuildChatResult extends NXToyResult {
    public NXPLeaveKakaoGuildChatResult() {
    }

    public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPLeaveKakaoGuildChatResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
