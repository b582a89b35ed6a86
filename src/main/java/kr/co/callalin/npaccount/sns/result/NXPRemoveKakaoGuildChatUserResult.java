package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of removing a user from a Kakao guild chat.
 */
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {
    public NXPRemoveKakaoGuildChatUserResult() {
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPRemoveKakaoGuildChatUserResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
