package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of sending a template message to a Kakao guild chat.
 */
public class NXPSendKakaoGuildChatTemplateMessageResult extends NXToyResult {
    public NXPSendKakaoGuildChatTemplateMessageResult() {
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPSendKakaoGuildChatTemplateMessageResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
