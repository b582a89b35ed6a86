package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The phone number policy (type 1) and whether the phone number is registered under it (isSubscription 1).
 */
public class NXToyPhoneNumberPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberPolicyResult() {
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
    }
}
