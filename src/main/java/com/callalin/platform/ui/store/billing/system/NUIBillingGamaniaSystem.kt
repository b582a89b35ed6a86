/*
 * Checks store product and payment requests against the stamp server's market product list, then
 * passes them on to the wrapped universal billing system. requestMarketProducts sends the
 * requested ids as a base64-encoded JSON array, along with the store ticket, market type, client
 * id and country codes. It returns the ids the market reports as registered. requestProducts and
 * requestPayment both run this check first, while restore forwards straight to the wrapped system.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONArray
import java.util.Locale

/**
 * Gamania 빌링 시스템.
 */
internal class NUIBillingGamaniaSystem(
    private val system: NUIBillingUniversalSystem
) : NUIBillingSystem {

    private suspend fun requestMarketProducts(pids: List<String>): Result<List<String>> {
        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.MarketProducts(
                NUIStore.ticket,
                NUIStore.marketType,
                NUIStore.clientId,
                JSONArray(pids).base64EncodeStr(),
                Locale.getDefault().country,
                NUIVendorHolder.get.vendor.countryCode
            )
        )

        // On failure the exception is cast to NXPError, its JSON is logged, and it is returned
        // wrapped as a store stamp error, so callers only ever see NUIStoreError failures from
        // here.
        val response = NXPStampApiService().marketProducts(sdk).getOrElse { exception ->
            val stampError = exception as NXPError
            NUIStoreLog.e(
                Store.BILLING,
                "[market products - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to stampError.toJsonString().toString())
            )

            return Result.failure(NUIStoreErrors.stampError(stampError))
        }

        NUIStoreLog.dd("[market products - success] responseObject:$response")

        // 마켓에 등록된 pids 목록
        return Result.success(response.pids)
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // Example: requesting [a, b, c] when the market returns [a, c] asks the wrapped system for
        // [a, c], and the result is its products followed by a bare product for b.
        val marketIds = requestMarketProducts(productIds).getOrElse { error ->
            return Result.failure(error as NUIStoreError)
        }

        // When the market lists nothing, every requested id comes back as a bare NUIStoreProduct
        // and the wrapped system is never called.
        if (marketIds.isEmpty()) /* 등록된 상품 없음 */
            return Result.success(productIds.map { NUIStoreProduct(it) })

        // List minus set keeps the requested order and any repeats of ids not found on the market.
        val invalidProducts = (productIds - marketIds.toSet()).map { NUIStoreProduct(it) }
        val products = system.requestProducts(marketIds).getOrElse { error ->
            return Result.failure(error)
        }

        return Result.success(products + invalidProducts)
    }

    override suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, delegate: NUIStoreViewDelegate): NUIStoreTransaction {
        val params = params.also {
            // Only the first product's id is checked, and an empty product list fails with a
            // parameter error before any network call.
            val productId = params.products.firstOrNull()?.productId ?: return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.billingParameterInvalidError("ProductId is empty.")
            )
            // takeIf yields a value only when the id is absent from the market list, so the let
            // returns an unregistered-product failure; otherwise params pass through unchanged.
            requestMarketProducts(listOf(productId)).getOrElse { error ->
                return NUIStoreTransaction(
                    status = NUIStoreTransactionStatus.Failed,
                    products = params.products,
                    error = error as NUIStoreError
                )
            }.takeIf { marketProductIds ->
                !marketProductIds.contains(productId)
            }?.let {
                return NUIStoreTransaction(
                    status = NUIStoreTransactionStatus.Failed,
                    products = params.products,
                    error = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system.")
                )
            }
        }

        // This line is reached only once the first product is confirmed on the market.
        return system.requestPayment(activity, params, delegate)
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }
}
