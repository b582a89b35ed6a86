package kr.co.callalin.npaccount.auth.result;

import kr.co.callalin.npaccount.push.NPPushPolicies;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The push policies (ad, night and the game's own) of the signed-in user.
 */
public class NXToyGetPushPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGetPushPolicyResult() {
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NPPushPolicies policies;
    }
}
