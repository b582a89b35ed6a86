/*
 * Wraps the cart service client for UI callers and converts every outcome into a Kotlin Result.
 * Each suspend method first requires a valid login session, then validates its own inputs, and
 * returns a Result.failure carrying an NUIError with a localized message before any network work
 * happens. Errors raised by NXPCart or NUISecurity are read as NXPError and repackaged, with null
 * text or detail becoming empty strings. initCart fetches an SDK key and stores it on NXPCart at
 * class level before it creates the cart. showCart builds a commerce URL from the delegate's cart
 * id and the current game identifiers, then suspends until the web dialog closes.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 상용화 스토어 기능을 제공하는 클래스.
 *
 * Constructor
 * [com.callalin.platform.ui.cart.NUICart]
 *
 * Functions
 * @function addCartItem
 * @function getCartProductCount
 * @function initCart
 * @function showCart
 */
class NUICart {
    /**
     * 장바구니에 상품을 추가합니다.
     *
     * @param cartId 장바구니 아이디
     * @param cartItems 아이템 리스트
     */
    suspend fun addCartItem(
        context: Context, cartId: String, cartItems: List<NUICartItem>
    ): Result<Unit> {
        // The session check runs before the parameter checks, so a caller with no session and an
        // empty cartId gets InvalidAuth, not InvalidParameter.
        if (NXToySessionManager.getInstance().validSession == null) {
            return Result.failure(
                NUIError(
                    AuthErrorCode.InvalidAuth.value,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                    "not logged in user."
                )
            )
        }

        // Only an empty id is rejected here; a blank id such as " " passes, unlike the isBlank
        // check in showCart.
        if (cartId.isEmpty()) {
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                    "invalid cart id."
                )
            )
        }

        // An empty item list fails locally and is never sent to the server.
        if (cartItems.isEmpty()) {
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                    "invalid items."
                )
            )
        }

        // A new NXPCart instance is made for each call, and each item is converted with its own
        // toMap.
        val res = NXPCart().addCartItem(
            cartId,
            cartItems.map { it.toMap() }
        )

        // The return inside getOrElse leaves addCartItem itself, so a failed request ends the
        // method here with the error code, text and detail copied from the NXPError.
        res.getOrElse {
            return Result.failure(
                NUIError(
                    (it as NXPError).errorCode,
                    it.errorText ?: "",
                    it.errorDetail ?: ""
                )
            )
        }

        // The success value of res is not used; reaching this line only means the add request did
        // not fail.
        return Result.success(Unit)
    }

    /**
     * 장바구니 아이템 개수를 반환합니다.
     *
     * @param cartId 장바구니 아이디
     */
    suspend fun getCartProductCount(context: Context, cartId: String): Result<Int> {
        if (NXToySessionManager.getInstance().validSession == null) {
            return Result.failure(
                NUIError(
                    AuthErrorCode.InvalidAuth.value,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                    "not logged in user."
                )
            )
        }

        if (cartId.isEmpty()) {
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                    "invalid cart id."
                )
            )
        }

        val res = NXPCart().getCartProductCount(cartId)

        // This uses the same early-return pattern as addCartItem, so any line after this block
        // only runs on success.
        res.getOrElse {
            return Result.failure(
                NUIError(
                    (it as NXPError).errorCode,
                    it.errorText ?: "",
                    it.errorDetail ?: ""
                )
            )
        }
        // getOrThrow cannot throw here, because the failure case has already returned above.
        val cartProductCountResponse = res.getOrThrow()
        return Result.success(cartProductCountResponse.count)
    }

    /**
     * 장바구니를 생성합니다.
     *
     * @param shopId 등록된 샵 아이디
     */
    suspend fun initCart(context: Context, shopId: String): Result<String> {
        // The session check comes first, so the SDK key is never requested for a user who is not
        // logged in.
        if (NXToySessionManager.getInstance().validSession == null) {
            return Result.failure(
                NUIError(
                    AuthErrorCode.InvalidAuth.value,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                    "not logged in user."
                )
            )
        }

        // As in the other methods, only an empty shopId is rejected; whitespace passes.
        if (shopId.isEmpty()) {
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                    "invalid shop id."
                )
            )
        }

        // The "incart" key must be fetched and stored with NXPCart.setIncartApiKey before initCart
        // below. If fetching the key fails, the method returns that error and sends no cart
        // request.
        NUISecurity.getSdkKey(context, "incart").fold(
            onSuccess = {
                NXPCart.setIncartApiKey(it)
            },
            onFailure = {
                return Result.failure(
                    NUIError(
                        (it as NXPError).errorCode,
                        it.errorText ?: "",
                        it.errorDetail ?: ""
                    )
                )
            }
        )

        // The request is made with the key just stored at class level on NXPCart.
        val res = NXPCart().initCart(shopId)

        res.getOrElse {
            return Result.failure(
                NUIError(
                    (it as NXPError).errorCode,
                    it.errorText ?: "",
                    it.errorDetail ?: ""
                )
            )
        }
        // Only the cartId field of the response is returned to the caller.
        val initCartResponse = res.getOrThrow()
        return Result.success(initCartResponse.cartId)
    }

    /**
     * 장바구니 페이지를 표시합니다.
     *
     * @param activity 장바구니 웹 페이지를 표시하기 위한 activity
     * @param delegate 결제를 위한 NUIStoreDelegate 인스턴스
     */
    suspend fun showCart(activity: Activity, delegate: NUIStoreDelegate): Result<Unit> {
        // The error text is localized through the application context, not the activity itself.
        if (NXToySessionManager.getInstance().validSession == null) {
            return Result.failure(
                NUIError(
                    AuthErrorCode.InvalidAuth.value,
                    NUILocaleManager.localizedContext(activity.applicationContext)
                        .getString(R.string.npres_common_need_to_login),
                    "not logged in user."
                )
            )
        }

        // isBlank rejects both "" and whitespace-only ids, which is stricter than the isEmpty
        // checks above.
        if (delegate.cartId.isBlank()) {
            return Result.failure(
                NUIError(
                    NUICartErrorCode.InvalidParameter.rawValue,
                    NUILocaleManager.localizedContext(activity.applicationContext)
                        .getString(R.string.npres_common_invalid_parameter),
                    "invalid cart id."
                )
            )
        }

        // The gid is read from the app config and is not null-checked here.
        val gid = NXPApplicationConfigManager.getInstance().serviceId
        val game = Games.getInstance()
        // The game ids are checked in this order: gsid, then gcid, then worldId. Only the first
        // missing one is reported, each with its own detail text.
        val gsid = game.nxcmdServerID ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_common_invalid_parameter),
                "invalid gsid."
            )
        )

        val gcid = game.characterID ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_common_invalid_parameter),
                "invalid gcid."
            )
        )

        val worldId = game.worldID ?: return Result.failure(
            NUIError(
                NUICartErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_common_invalid_parameter),
                "invalid world id."
            )
        )

        // The coroutine stays suspended until the dialog's close listener resumes it. Values are
        // inserted into the query as they are, so for example cartId c1 with gsid s, gcid c and
        // worldId w gives
        // "/cart?cartId=c1&gid=…&gsid=s&gcid=c&worldId=w&clientType=ingame-mobile".
        return suspendCancellableCoroutine { cont ->
            val param = "/cart?cartId=${delegate.cartId}" +
                    "&gid=${gid}" +
                    "&gsid=$gsid" +
                    "&gcid=$gcid" +
                    "&worldId=$worldId" +
                    "&clientType=ingame-mobile"
            // The path and query are appended directly to the Commerce server URL returned by the
            // config manager.
            val url =
                NXPApplicationConfigManager.getInstance()
                    .getServerURL(NXPApplicationConfigInterface.ServerType.Commerce) + param
            // The debug log includes the full URL, with the cart and character identifiers in it.
            ToyLog.dd("showCart url: $url")
            // The page is shown without a title bar, and inSignSSO is set on the web info.
            val info = NUIWebInfo(url).apply {
                hasTitleBar = false
                inSignSSO = true
            }
            // The dialog is created with isUseLegacy set to false and is shown only after its
            // listener and bridge are attached.
            val dialog = NUIWebDialog.newInstance(
                activity = activity,
                webInfo = info,
                isUseLegacy = false
            )
            // The JavaScript bridge holds the activity, the dialog and the store delegate, so the
            // cart page can reach them.
            val cartWebInterface = NUICartWebInterface(
                activity = activity,
                webDialog = dialog,
                storeDelegate = delegate
            )
            // Closing the cart dialog completes the call successfully.
            dialog.setCloseListener { _, _ ->
                cont.safeResume(Result.success(Unit))
            }
            // The bridge is registered before showDialog is called.
            dialog.addJavascriptInterface(cartWebInterface)
            // "ShowCart" is the tag passed along with the activity when the dialog is shown.
            dialog.showDialog(activity, "ShowCart")
        }
    }
}
