/*
 * Callback that receives the non-null result of initializing the cart.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPInitCartResult;

import org.jetbrains.annotations.NotNull;

public interface NXPInitCartListener {
    void onResult(@NotNull NPInitCartResult npInitCartResult);
}
