package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The e-mail policy (type 2) and whether the user's e-mail is registered under it (isSubscription 1).
 */
public class NXToyEmailPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyEmailPolicyResult() {
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
    }
}
