/*
 * Callback for the non-null result of a parental identity check; its annotation keeps it out of
 * generated docs.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;

import org.jetbrains.annotations.NotNull;

@ExcludeFromDocs
public interface NPVerifyParentalIdentityListener {
    void onResult(@NotNull NPVerifyParentalIdentityResult npVerifyParentalIdentityResult);
}
