package kr.co.callalin.npaccount.policy.impl;

import android.app.Activity;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Phone number policy through the SDK API; every result carries a type-1 policy.
 */
public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {
    @Override
    public void getPolicy(Activity activity, String phoneNumber, NPListener listener) {
        send(new NXToyGetPhoneNumberPolicyRequest(phoneNumber == null ? "" : phoneNumber), listener);
    }

    @Override
    public void putPolicy(String phoneNumber, NPListener listener) {
        send(new NXToyPutPhoneNumberPolicyRequest(phoneNumber == null ? "" : phoneNumber), listener);
    }

    @Override
    public void deletePolicy(String phoneNumber, NPListener listener) {
        send(new NXToyDeletePhoneNumberPolicyRequest(phoneNumber == null ? "" : phoneNumber), listener);
    }

    private void send(com.callalin.core.requestpostman.request.NXToyBoltRequest request, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, (NXToyResult result) -> {
            if (result instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult policyResult = (NXToyPhoneNumberPolicyResult) result;
                if (policyResult.result.policy == null) {
                    policyResult.result.policy = new NXPPolicy();
                }
                policyResult.result.policy.setType(NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER);
            }
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }
}
