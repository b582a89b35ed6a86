/*
 * Wraps NUICart's Result-returning cart calls so callers receive callback-style results instead.
 * Each public method launches a coroutine on the main dispatcher and builds a fresh NUICart, so no
 * state is shared between calls. Each method then maps the outcome into its own result type. On
 * success the value (cart id, count, or nothing) fills the result. On failure the Throwable is
 * cast to NUIError, and its code, message and detail are copied into the same result type.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kotlin.math.max

/**
 * NUICart 기능을 TOY 형식의 결과(NXToyResult 등)로 제공하는 SDK 게이트웨이 클래스입니다.
 */
@ExcludeFromDocs
class NPCart {
    fun initCart(
        context: Context,
        shopId: String = "1",
        callback: (NPInitCartResult) -> Void,
    ) {
        // The method returns at once and the callback runs later on the main thread. The scope is
        // not stored, so nothing here cancels the job.
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            nuiCart.initCart(context, shopId).onSuccess {
                // shopId defaults to "1" when the caller omits it. The returned value becomes
                // cartId.
                callback(NPInitCartResult(cartId = it))
            }.onFailure {
                // Only the code, message and detail of the NUIError reach the caller.
                val error = (it as NUIError)
                callback(
                    NPInitCartResult(
                        code = error.code,
                        text = error.message,
                        detail = error.detail
                    )
                )
            }
        }
    }

    fun getCartProductCount(
        context: Context,
        cartId: String,
        callback: (NPGetCartProductCountResult) -> Void,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            nuiCart.getCartProductCount(context, cartId).onSuccess {
                // The success value is passed through unchanged as count.
                callback(NPGetCartProductCountResult(count = it))
            }.onFailure {
                val error = (it as NUIError)
                callback(
                    NPGetCartProductCountResult(
                        code = error.code,
                        text = error.message,
                        detail = error.detail
                    )
                )
            }
        }
    }

    fun addCartItem(
        context: Context,
        cartId: String,
        items: List<NPCartItem>,
        callback: (NXToyResult) -> Void,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            val nuiItems = items.map {
                NUICartItem(
                    productId = it.productId,
                    quantity = max(it.quantity, 1),
                    meta = it.meta ?: ""
                )
            }
            nuiCart.addCartItem(
                context = context,
                cartId = cartId,
                cartItems = nuiItems
            ).onSuccess {
                // An NXToyResult built without arguments signals success. The failure branch
                // passes code, message and detail positionally.
                callback(NXToyResult())
            }.onFailure {
                val error = (it as NUIError)
                callback(
                    NXToyResult(
                        error.code,
                        error.message,
                        error.detail
                    )
                )
            }
        }
    }

    fun showCart(
        activity: Activity,
        cartId: String,
        listener: NPCloseListener?,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            //ShowCart 이벤트 처리를 위한 Delegate 설정
            val nuiTtpStoreDelegate = NPStoreDelegateImpl(cartId)

            nuiCart.showCart(activity, nuiTtpStoreDelegate).onSuccess {
                //Cart 화면 닫힘 콜백
                val result = NXToyCloseResult()
                // Both branches set screenName to "ShowCart", so the listener sees the same name
                // for a normal close and for an error. With a null listener the result is dropped.
                result.screenName = "ShowCart"
                listener?.onClose(result)
            }.onFailure {
                //Cart 표시 실패시 에러 콜백
                val error = (it as NUIError)
                val result = NXToyCloseResult(
                    resultCode = error.code,
                    message = error.message,
                    detail = error.detail
                )
                result.screenName = "ShowCart"
                listener?.onClose(result)
            }
        }
    }
}
