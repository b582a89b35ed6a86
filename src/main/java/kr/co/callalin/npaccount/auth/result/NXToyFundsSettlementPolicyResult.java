package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The friend-invite funds settlement policy (type 3) with the call's item fields (origin number, friend number, invitation code).
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyFundsSettlementPolicyResult() {
    }

    public static class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public int isSubscription;
        public String itemName;
        public String itemPrice;
        public String productId;
    }
}
