package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The user's consent policies: one NXPPolicy per policy type the service uses.
 */
public class NXToyGetPolicyListResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<NXPPolicy> policyList;
    }
}
