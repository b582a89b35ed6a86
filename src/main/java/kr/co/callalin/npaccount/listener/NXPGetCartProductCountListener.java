/*
 * Callback that receives the non-null result of counting the products in the cart.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;

import org.jetbrains.annotations.NotNull;

public interface NXPGetCartProductCountListener {
    void onResult(@NotNull NPGetCartProductCountResult npGetCartProductCountResult);
}
