/*
 * Connects the cart UI's store delegate to NPStore. Product lookups and purchases each create a
 * new NPStore and forward the request to it. The result's error fields, plus the products for
 * lookups, are passed unchanged to the caller's callback. A purchase builds its payment parameters
 * from the product maps, the session's user id, a system type taken from the authentication
 * environment, and this delegate's cartId.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import kr.co.callalin.npaccount.store.NPStore
import org.json.JSONObject

@ExcludeFromDocs
class NPStoreDelegateImpl(override val cartId:String = ""):NUIStoreDelegate {

    private fun getSystemType(): NUIStoreSystemType {
        // Only the GAMANIA environment maps to Gamania; any other environment falls back to
        // Universal.
        val type  = when(NXPService.getAuthenticationEnvironment()){
            NXPAuthenticationEnvironment.GAMANIA-> NUIStoreSystemType.Gamania
            else -> NUIStoreSystemType.Universal
        }

        return type
    }

    override fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (result: Int?, errorText: String, errorDetail: String, products: List<Any?>) -> Unit
    ) {
        val store = NPStore()
        store.requestProduct(context!!,productIds){
            callback?.invoke(it.errorCode, it.errorText, it.errorDetail, it.result.products)
        }
    }

    override fun purchase(activity: Activity, products: List<Map<String, String>>, meta: Map<String, String>, servicePayload: Map<String, String>, callback: (error: Int?, errorText: String, errorDetail: String) -> Unit) {

        val queueItems = ArrayList<NUIPaymentProduct>(products?.size?:0)
        // Each map becomes one product: a missing productId or meta becomes "" and a missing
        // quantity becomes 0, while a non-numeric quantity makes toInt throw. For example,
        // {"productId":"a","quantity":"2"} gives productId "a", quantity 2, meta "".
        products?.forEach { item ->
            val product = NUIPaymentProduct(productId = item["productId"]?:"",quantity = item["quantity"]?.toInt()?:0, meta = item["meta"]?:"")
            queueItems.add(product)
        }

        val metaJson = JSONObject(meta)
        val servicePayloadJson = JSONObject(servicePayload)
        // The user id is read from the current session at purchase time, not stored in the
        // delegate.
        val user = NXToySessionManager.getInstance().session.userId
        val systemType = getSystemType()
        // cartId is "" when the delegate was built without one.
        val param = NUIPaymentParams.Builder(user,queueItems,systemType,meta = metaJson, servicePayload = servicePayloadJson, cartId = cartId).build()

        val store = NPStore()
        store.requestPayment(activity,param){
            callback?.invoke(it.errorCode,it.errorText,it.errorDetail)
        }
    }

}
