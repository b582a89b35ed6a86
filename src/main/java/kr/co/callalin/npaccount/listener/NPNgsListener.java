/*
 * Callback invoked once an NGS security operation has a non-null result.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult;

import org.jetbrains.annotations.NotNull;

public interface NPNgsListener {
    void onResult(@NotNull NPNgsResult npNgsResult);
}
