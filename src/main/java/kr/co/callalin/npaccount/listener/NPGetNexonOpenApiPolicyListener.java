/*
 * Callback that receives the non-null result of fetching the open API policy.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;

import org.jetbrains.annotations.NotNull;

public interface NPGetNexonOpenApiPolicyListener {
    void onResult(@NotNull NPNexonOpenApiPolicyResult npNexonOpenApiPolicyResult);
}
