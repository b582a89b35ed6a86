/*
 * Bridges a web page to the store. The page calls requestPayment or requestProducts with a
 * base64-encoded JSON request, which is decoded, parsed and passed to storeDelegate along with the
 * activity. When the delegate answers, its error code, text, detail and any result are put in a
 * map, serialized to JSON, base64-encoded and handed to the page by evaluating a call to the
 * JavaScript function named in the request's callback field. Input that does not parse raises no
 * error; it falls back to an empty request with an empty callback name.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

internal class NUICartWebInterface(
    private val activity: Activity,
    private val webDialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate,
) :
    NUIWebJavascriptInterface {
    override val name: String = "Commerce"

    @JavascriptInterface
    fun requestPayment(data: String) {
        ToyLog.dd("requestPayment received data: ${data.base64DecodeStr()}")

        // Fallback for JSON that does not parse: no products, no meta or payload, and an empty
        // callback name.
        val paymentSpec = NXPJsonUtil.fromObject<RequestPaymentSpec>(data.base64DecodeStr()) ?: RequestPaymentSpec(
            RequestPaymentParamSpec(
                PaymentInfoSpec(emptyList(), null, null),
            ),
            "",
        )

        ToyLog.dd("requestPayment json parse result: $paymentSpec")

        val products = paymentSpec.params.paymentInfo.products
        val callback = paymentSpec.callback
        // Missing meta or servicePayload reach the delegate as empty maps, never null.
        val meta = paymentSpec.params.paymentInfo.meta ?: emptyMap()
        val servicePayload = paymentSpec.params.paymentInfo.servicePayload ?: emptyMap()

        storeDelegate.purchase(activity, products, meta, servicePayload) { errorCode, errorText, errorDetail ->
            val result = mapOf(
                "errorCode" to errorCode.toString(),
                "errorText" to errorText,
                "errorDetail" to errorDetail,
                "result" to "",
            )
            // If serialization fails, the page is still answered, with an empty JSON object.
            val resultJsonString = NXPJsonUtil.toJsonString(result) ?: "{}"
            ToyLog.dd("requestPayment callback json string: $resultJsonString")
            val javaScript = makeJavaScript(callback, resultJsonString.base64EncodeStr())
            webDialog.evaluateJavascript(javaScript)
        }
    }

    @JavascriptInterface
    fun requestProducts(data: String) {
        ToyLog.dd("requestProducts received data: ${data.base64DecodeStr()}")

        val productsSpec = NXPJsonUtil.fromObject<RequestProductsSpec>(data.base64DecodeStr()) ?: RequestProductsSpec(
            RequestProductsParamSpec(
                emptyList(),
            ),
            "",
        )

        ToyLog.dd("requestProducts json parse result: $productsSpec")

        val productIds = productsSpec.params.productIds
        val callback = productsSpec.callback

        storeDelegate.getProducts(activity, productIds) { errorCode, errorText, errorDetail, products ->
            val productMap = mapOf(
                "products" to products,
            )
            val result = mapOf(
                "errorCode" to errorCode.toString(),
                "errorText" to errorText,
                "errorDetail" to errorDetail,
                "result" to productMap,
            )
            val resultJsonString = NXPJsonUtil.toJsonString(result) ?: "{}"
            ToyLog.dd("requestProducts callback json string: $resultJsonString")
            val javaScript = makeJavaScript(callback, resultJsonString.base64EncodeStr())
            webDialog.evaluateJavascript(javaScript)
        }
    }

    private fun makeJavaScript(functionName: String, argument: String): String {
        // For example, makeJavaScript("cb", "ARG") yields javascript:cb('ARG');. The argument is
        // base64, whose alphabet has no quote characters, so it stays inside the single-quoted
        // literal.
        return "javascript:${functionName}('$argument');"
    }
}
