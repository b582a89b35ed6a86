/*
 * Carries out the e-mail policy operations on top of the shared policy list and the request
 * postman, tagging each result and giving it a policy of type 2. hasPolicy looks up the type-2
 * entry in the V2 policy list. getPolicy calls hasPolicy first and sends the get request only when
 * that lookup succeeded and found a policy. putPolicy and deletePolicy each post one request and
 * attach a new type-2 policy to the response. Results reach the listener from inside the
 * asynchronous callbacks, and only when the listener is non-null.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPEmailPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEmailPolicyImplV2 implements NXPEmailPolicy {
    @Override
    public void getPolicy(@NonNull Context context, @Nullable NPListener listener) {

        // The lookup runs first, and its callback decides whether the get request is sent at all.
        hasPolicy(context, (hasPolicyResult) -> {
            NXToyEmailPolicyResult result = (NXToyEmailPolicyResult)hasPolicyResult;

            // A failed lookup carries a placeholder policy but a non-success code, so it skips the
            // request just as a lookup without a policy does, and the lookup result is reported as
            // is.
            if(result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result.result.policy != null) {

                NXToyRequestPostman.getInstance().postRequest(new NXToyGetEmailPolicyRequest(), (toyResult) -> {

                    NXToyEmailPolicyResult _result = ((NXToyEmailPolicyResult)toyResult);
                    _result.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                    // Whatever the response's error code, its policy is replaced by the entry from
                    // the lookup, and that entry is set to type 2.
                    _result.result.policy = result.result.policy;
                    _result.result.policy.setType(2);

                    if(listener != null) {
                        listener.onResult(_result);
                    }
                });
            }else {

                if(listener != null) {

                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void hasPolicy(@NonNull Context context, @Nullable NPListener listener) {

        // The e-mail result copies the list call's error fields, so the listener sees the list
        // outcome under the GetEmailPolicy tag.
        NXPPolicyManager.getInstance().getPolicyListV2(context, (result) -> {

            NXToyGetPolicyListResult _result = (NXToyGetPolicyListResult)result;

            NXToyEmailPolicyResult emailResult = new NXToyEmailPolicyResult(_result.errorCode, _result.errorText, _result.errorDetail);
            emailResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();

            if(_result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                // On failure an empty type-2 policy is attached, so the result still holds a
                // policy object.
                emailResult.result.policy = new NXPPolicy();
                emailResult.result.policy.setType(2);

                if(listener != null) {

                    listener.onResult(emailResult);
                }
            }else {

                // policy type 2 is the e-mail policy
                for(NXPPolicy policy : _result.result.policyList) {
                    // The loop takes only the first type-2 entry; if none matches, the policy
                    // field keeps the value it was given when the result was built.
                    if(policy.getType() == 2) {
                        emailResult.result.policy = policy;
                        break;
                    }
                }

                if(listener != null) {

                    listener.onResult(emailResult);
                }
            }
        });
    }

    @Override
    public void putPolicy(String email, @Nullable NPListener listener) {
        // Posts the put request for the given address, then retags the response as PutEmailPolicy
        // and gives it a new type-2 policy before handing it to the listener.
        NXToyRequestPostman.getInstance().postRequest(new NXToyPutEmailPolicyRequest(email), (result) -> {
            NXToyEmailPolicyResult _result = (NXToyEmailPolicyResult)result;
            _result.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
            _result.result.policy = new NXPPolicy();
            _result.result.policy.setType(2);

            if(listener != null) {
                listener.onResult(_result);
            }

        });
    }

    @Override
    public void deletePolicy(String email, @Nullable NPListener listener) {
        // Follows the same steps as putPolicy, using the delete request and the DeleteEmailPolicy
        // tag.
        NXToyRequestPostman.getInstance().postRequest(new NXToyDeleteEmailPolicyRequest(email), (result) -> {
            NXToyEmailPolicyResult _result = (NXToyEmailPolicyResult)result;
            _result.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
            _result.result.policy = new NXPPolicy();
            _result.result.policy.setType(2);

            if(listener != null) {
                listener.onResult(_result);
            }

        });
    }




}
