/*
 * Callback that receives the non-null result of querying a user's consent state.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;

import org.jetbrains.annotations.NotNull;

public interface NXPUserConsentStateListener {
    void onResult(@NotNull NXPUserConsentStateResult npUserConsentStateResult);
}
