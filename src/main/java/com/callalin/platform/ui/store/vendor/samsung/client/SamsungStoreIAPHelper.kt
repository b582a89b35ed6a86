/*
 * Wraps the Samsung IAP helper's callback calls as suspend functions that return Result values.
 * startServiceConnection must run first, because it assigns the shared iapHelper. Each suspend
 * call checks isReady and otherwise fails with notInitializedError. Each call registers a listener
 * that turns a nonzero errorCode into a failure through SamsungStoreErrorConverter and resumes the
 * coroutine with filtered data otherwise. Owned purchases are narrowed to consumables by
 * handlePurchase, product details to ids found in the request string, and consume treats an empty
 * consume list as not owned.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.samsung.android.sdk.iap.lib.constants.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class SamsungStoreIAPHelper {

    /**
     * Assigned only in startServiceConnection and never cleared; reading it before that throws
     * UninitializedPropertyAccessException, which is why every SDK call is guarded by isReady.
     */
    private lateinit var iapHelper: IapHelper

    /**
     * Passed as the type argument to getOwnedList, and also appears in the log text of
     * queryPurchases and getProductsDetailsAsync.
     */
    private val productType = "item"

    /**
     * Applied through setOperationMode each time startServiceConnection runs, right after the
     * helper is obtained.
     */
    private val IAP_MODE: HelperDefine.OperationMode =
        HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION

    /**
     * Built once per instance and returned as the failure by queryPurchases,
     * getProductsDetailsAsync, startPaymentFlow and consume whenever the helper is not yet
     * assigned.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(
        "IAPHelper is not ready. Try startServiceConnection()."
    )

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")
    }

    // =================================================================================
    //
    // BILLING API
    //
    // =================================================================================


    private fun handlePurchase(ownProd: OwnedProductVo): OwnedProductVo? {
        // Only consumable purchases are passed on.
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(
                NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to ownProd.toString()
            )
        )
        // Comparing with true makes a null isConsumable behave like false, so only items that are
        // explicitly consumable survive; queryPurchases skips the null results.
        return if (ownProd.isConsumable != true) {
            null
        } else {
            ownProd
        }
    }

    // =================================================================================
    //
    // Samsung IAP Client Life Cycle API
    //
    // =================================================================================
    fun startServiceConnection(context: Context): Result<Unit> {

        // Calling this again simply reassigns the helper and sets the mode again; there is no
        // failure path, so the Result is always success.
        iapHelper = IapHelper.getInstance(context)
        iapHelper.setOperationMode(IAP_MODE)


        return Result.success(Unit)
    }

    fun isReady(): Boolean {
        // Becomes true after the first startServiceConnection and stays true, since destroy does
        // not reset the helper.
        return ::iapHelper.isInitialized
    }
    suspend fun queryPurchases(): Result<List<OwnedProductVo>> {
        return if (isReady()) {
            // The coroutine stays suspended until the listener resumes it; every branch resumes
            // once and then returns, because a second resume would throw IllegalStateException.
            suspendCancellableCoroutine { continuation ->
                iapHelper.getOwnedList(productType,
                    object : OnGetOwnedListListener {
                        override fun onGetOwnedProducts(
                            _errorVo: ErrorVo,
                            _ownedList: ArrayList<OwnedProductVo>
                        ) {
                            // 0 means no error
                            if (_errorVo.errorCode != 0) {
                                NUIStoreLog.e(
                                    Store.VENDOR,
                                    "Querying purchases($productType) got an error.",
                                    mapOf(
                                        NUIStoreLog.StoreFeatureKey.StoreError to _errorVo.dump()
                                    )
                                )
                                // The SDK error is logged above and then mapped to the failure
                                // value, so callers see only the converted error.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                                return
                            }
                            NUIStoreLog.dd("Querying purchases successful.")
                            val list = mutableListOf<OwnedProductVo>()
                            // For example, an owned list of three items where two are consumable
                            // yields a list of those two, in their original order.
                            for (each in _ownedList) {
                                val result = handlePurchase(each) ?: continue
                                list.add(result)
                            }
                            // toList hands the caller a read-only list rather than the mutable one
                            // built here.
                            continuation.resume(Result.success(list.toList()))
                        }
                    }
                )
            }
        } else {
            Result.failure(notInitializedError)
        }
    }

    /**
     * productIds is a single string given to the SDK unchanged, and it is reused below to filter
     * the response.
     */
    suspend fun getProductsDetailsAsync(productIds: String): Result<List<ProductVo>> {
        return if (isReady()) {
            suspendCancellableCoroutine { continuation ->
                iapHelper.getProductsDetails(productIds,
                    object : OnGetProductsDetailsListener {
                        override fun onGetProducts(
                            _errorVo: ErrorVo,
                            _productList: ArrayList<ProductVo>
                        ) {
                            // 0 means no error
                            if (_errorVo.errorCode != 0) {
                                NUIStoreLog.e(
                                    Store.VENDOR,
                                    "Get ProductDetails Response($productType) - Got an error",
                                    mapOf(
                                        NUIStoreLog.StoreFeatureKey.StoreError to _errorVo.dump()
                                    )
                                )
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                                return
                            }

                            NUIStoreLog.dd(
                                "Response from Get ProductDetails($productType). productList: " +
                                        "${_productList.map { "ProductVo(${it.dump()})" }}"
                            )

                            // The filter is a substring test on the request string: with
                            // productIds "gold_100,gem_5", an item "gem_5" is kept, and so would
                            // be "gold_1", since it appears inside "gold_100".
                            continuation.resume(Result.success(_productList.filter {
                                productIds.contains(it.itemId)
                            }))
                        }

                    })
            }
        } else {
            Result.failure(notInitializedError)
        }
    }

    suspend fun startPaymentFlow(
        productId: String,
        payload: String?
    ): Result<PurchaseVo> {
        return if (isReady()) {
            suspendCancellableCoroutine { continuation ->
                iapHelper.startPayment(productId, payload,
                    object : OnPaymentListener {
                        override fun onPayment(_errorVo: ErrorVo, _purchaseVo: PurchaseVo?) {

                            // 0 means no error
                            if (_errorVo.errorCode != 0) {
                                // Code 1 only changes the log from an error to a verbose message;
                                // it still falls through to the same converted failure below.
                                if (_errorVo.errorCode == 1) {
                                    // 1: the user canceled the payment.
                                    NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                                } else {
                                    NUIStoreLog.e(
                                        Store.VENDOR,
                                        "Start Payment Response - Got an error.",
                                        mapOf(
                                            NUIStoreLog.StoreFeatureKey.StoreError to _errorVo.dump()
                                        )
                                    )
                                }

                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                                return
                            }

                            NUIStoreLog.d(
                                Store.VENDOR,
                                "Response from Get Start Payment.",
                                mapOf(
                                    NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to
                                            (_purchaseVo?.dump() ?: "null")
                                )
                            )

                            // A success code with no purchase object is reported as a user-cancel
                            // failure rather than as success.
                            if (_purchaseVo == null) {
                                continuation.resume(
                                    Result.failure(
                                        NUIStoreErrors.vendorPurchaseUserCancelError(
                                            "_purchaseVo is null."
                                        )
                                    )
                                )
                                return
                            }
                            NUIStoreLog.v("Start Payment Response - Successful purchase.")

                            // Only a non-null purchase with error code 0 reaches this point.
                            continuation.resume(Result.success(_purchaseVo))
                        }
                    })
            }
        } else {
            Result.failure(notInitializedError)
        }
    }

    /**
     * purchaseId is passed straight to consumePurchasedItems, and only success or failure is
     * returned, not the consume records.
     */
    suspend fun consume(purchaseId: String): Result<Unit> {
        return if (isReady()) {
            suspendCancellableCoroutine { continuation ->
                iapHelper.consumePurchasedItems(purchaseId,
                    object : OnConsumePurchasedItemsListener {
                        override fun onConsumePurchasedItems(
                            _errorVo: ErrorVo,
                            _consumeList: ArrayList<ConsumeVo>
                        ) {
                            // 0 means no error
                            if (_errorVo.errorCode != 0) {
                                // Error result for consumePurchasedItems API
                                NUIStoreLog.e(
                                    Store.VENDOR,
                                    "Consume async got an error.",
                                    mapOf(
                                        NUIStoreLog.StoreFeatureKey.StoreError to _errorVo.dump()
                                    )
                                )
                                // As in the other listeners, the return keeps the empty-list check
                                // below from resuming the coroutine a second time.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(_errorVo)))
                                return
                            }

                            // A success code with nothing consumed is reported as an
                            // item-not-owned failure, so a repeat consume of the same purchase
                            // fails instead of passing silently.
                            if (_consumeList.isEmpty()) {
                                // 소모할 아이템이 없다면 오류
                                NUIStoreLog.e(
                                    Store.VENDOR,
                                    "In consume, purchase object not exist. Already consumed."
                                )
                                continuation.resume(
                                    Result.failure(
                                        NUIStoreErrors.vendorItemNotOwnedError(
                                            "_consumeList is null or empty"
                                        )
                                    )
                                )
                                return
                            }
                            NUIStoreLog.dd("Consume async successful.")
                            continuation.resume(Result.success(Unit))
                        }
                    })
            }
        } else {
            Result.failure(notInitializedError)
        }
    }


    /**
     * Only logs; the helper stays assigned and isReady keeps returning true afterwards.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the IAP Client.")
    }

}
