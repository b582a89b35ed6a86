package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a feed message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatFeedMessageResult extends NXToyResult {
    public NXPSendKakaoGuildChatFeedMessageResult() {
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPSendKakaoGuildChatFeedMessageResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
