package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the KakaoTalk message settings: whether messages are allowed after the settings view.
 */
public class NXPKakaoMessageSettingsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPKakaoMessageSettingsResult() {
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXPKakaoMessageSettingsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public boolean isAllowedMessage;
    }
}
