package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;

import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Funds settlement policy: found in the user's policy list (type 3; CODE_POLICY_SETTING_NOT_FOUND when the
 * service has none), set through the SDK API.
 */
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {
    @Override
    public void getPolicy(Context context, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPolicyListRequest(mcc(context), mnc(context)), (NXToyResult result) -> {
            NXToyFundsSettlementPolicyResult funds = new NXToyFundsSettlementPolicyResult();
            funds.errorCode = result.errorCode;
            funds.errorText = result.errorText;
            funds.errorDetail = result.errorDetail;
            funds.requestTag = NXToyRequestTag.GetPolicyList.getValue();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyGetPolicyListResult
                    && ((NXToyGetPolicyListResult) result).result.policyList != null) {
                for (NXPPolicy policy : ((NXToyGetPolicyListResult) result).result.policyList) {
                    if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT) {
                        funds.result.policy = policy;
                        break;
                    }
                }
            }
            if (funds.errorCode == NXToyErrorCode.SUCCESS.getCode() && funds.result.policy == null) {
                funds.errorCode = NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode();
                funds.errorText = "The policy setting is not found.";
            }
            if (listener != null) {
                listener.onResult(funds);
            }
        });
    }

    @Override
    public void putPolicy(Context context, String friendPhoneNumber, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(
                new NXToyPutFundsSettlementPolicyRequest(mcc(context), mnc(context), friendPhoneNumber == null ? "" : friendPhoneNumber),
                (NXToyResult result) -> {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
    }

    // The network's mcc/mnc as numbers; 0 when unknown or not a number.
    private static int mcc(Context context) {
        return number(NXPTelephonyUtil.INSTANCE.getMcc(context));
    }

    private static int mnc(Context context) {
        return number(NXPTelephonyUtil.INSTANCE.getMnc(context));
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
