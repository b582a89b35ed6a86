/*
 * Routes store operations through a two-step initialization: a stamp "enter" request, then vendor
 * setup, each skipped once it has succeeded. Payment, product, restore, observer and test
 * operations submit their work to one serial job manager, and they share the flags and the
 * deliveryVersion that initialization sets. With delivery version 1, payment and restore return
 * the raw transactions. Otherwise the outcome is folded into one localized NUIStoreError, success
 * included, and logged. Out-of-app purchase notifications raise needRestore and reach the
 * registered observer until a restore runs.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NUIStoreClientImpl: NUIStoreClientInterface,
                                    NUIStoreServerlessInterface,
                                    NUIStoreTestSupportClientInterface,
                                    NUIStoreViewDelegate,
                                    Disposable {

    /**
     * One instance is used by every method that initializes, so their blocks all go through the
     * same manager; callers force-unwrap its result with !!.
     */
    private val serialJobManager = NXPSerialJobManager()
    /**
     * Set by setOutOfAppPurchasesObserver and cleared by dispose; dispatch is a no-op while it is
     * null.
     */
    private var outOfAppPurchasesObserver: (() -> Unit)? = null
    /**
     * Raised by the first out-of-app notification and lowered only after a restore that passed
     * initialization. For example, two notifications before any restore dispatch once.
     */
    private var needRestore = false
    init {
        // Registered once at construction; dispose removes it, so a disposed instance stops
        // reacting to out-of-app purchases.
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            if (!needRestore) {
                needRestore = true
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    /**
     * Read from the vendor holder on every access, so it follows whichever vendor the holder
     * currently returns.
     */
    override val vendorInitialized: Boolean
        get() = NUIVendorHolder.get.vendor.isReadyVendor
    /**
     * Becomes true only after a successful stamp enter; dispose resets it, so the next initialize
     * calls enter again.
     */
    override var storeInitialized = false
    /**
     * Stays 0 until enter succeeds, then becomes 2 for delivery V2 and 1 otherwise. After a failed
     * initialize it is still 0, which is not 1, so payment and restore go on to build a localized
     * result.
     */
    override var deliveryVersion: Int = 0

    override val marketType: String
        get() = NUIVendorHolder.get.vendor.marketType

    override val vendorType: NUIVendorType get() = NUIVendorHolder.get.type

    /**
     * Called both from the notification callback and after an observer is registered, so a
     * notification that came before any observer is still delivered later.
     */
    private fun dispatchOutOfAppPurchasesEvent() {
        if (needRestore) {
            outOfAppPurchasesObserver?.invoke()
        }
    }

    /**
     * Vendor setup runs only when the stamp step succeeded; a stamp failure is returned unchanged.
     */
    private suspend fun initialize(): Result<Unit> {
        return stampInitialize().let { stampResult ->
            if (stampResult.isSuccess) vendorInitialize() else stampResult
        }
    }

    /**
     * Missing description or reason becomes an empty string, and the underlying error is sent as
     * the base64 of its toString.
     */
    private fun sendNXLogForResult(requestSDKAPI: String, error: NUIStoreError) {
        NXPNXLog.sendNXLog("TOY_Billing_Order", NXPJsonUtil.toJsonString(mapOf(
            "request_sdk_api" to requestSDKAPI,
            "error_code" to error.code,
            "error_message" to (error.errorDescription ?: ""),
            "failure_reason" to (error.failureReason ?: ""),
            "underlying_error" to (error.underlyingError?.toString()?.base64EncodeStr() ?: "")
        )))
    }

    /**
     * Returns at once when already initialized, so repeated calls cost no network request.
     */
    private suspend fun stampInitialize(): Result<Unit> {
        if (storeInitialized) {
            return Result.success(Unit)
        }
        val stampClientId = NUIStore.clientId

        NUIStoreLog.dd("nexon-store initialize. clientId:$stampClientId, type:${NUIStore.marketType}")

        val stampEnterSdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Enter(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                clientId = stampClientId,
                packageName = NUIStore.packageName
            )
        )
        val response = NXPStampApiService().enter(stampEnterSdk)
        // The OneStore license key is stored only when the response carries publicKeyData; an
        // absent key leaves the stored preference untouched.
        return response.fold(
            onSuccess = { responseObject ->
                NUIStoreLog.dd("[enter - success] responseObject:$responseObject")
                responseObject.publicKeyData?.let { NXPStorePreference.setLicenseKeyForOneStore(it) }
                deliveryVersion = if(responseObject.isDeliveryV2) 2 else 1
                storeInitialized = true
                Result.success(Unit)
            },
            onFailure = { error ->
                val nxpError = error as NXPError
                NUIStoreLog.e(
                    Store.STAMP, "[enter - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to nxpError.toJsonString().toString()))
                val nuiStoreError = NUIStoreErrors.stampError(nxpError)
                Result.failure(nuiStoreError)
            })
    }

    /**
     * Skips setup when the current vendor already reports itself ready.
     */
    private suspend fun vendorInitialize(): Result<Unit> {
        if (vendorInitialized) {
            return Result.success(Unit)
        }

        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.name}")

        // Vendor setup needs the application context; without one it fails with a store-initialize
        // error.
        val context = NXPApplicationManager.getInstance().applicationContext
            ?: return Result.failure(NUIStoreErrors.storeInitializeFailError("Context is null."))
        // The returns inside fold leave vendorInitialize directly, because fold is inline.
        NUIVendorHolder.get.vendor.initialize(context).fold(
            onSuccess = {
                return Result.success(Unit)
            },
            onFailure = {
                NUIStoreLog.dd("onFailure : $it")
                return Result.failure(it)
            }
        )
    }


    /**
     * Does not call initialize or use the serial manager; it makes a single checkCountry request
     * and maps the response to an item carrying isPurchasable.
     */
    override suspend fun checkPurchasableItem(
        marketType: String,
        countryCode: String,
        itemCode: String
    ): Result<NUIStoreItem> {
        val stampCheckSdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.CheckCountry(
                ticket = NUIStore.ticket,
                clientId = marketType,
                userId = countryCode,
                itemCode = itemCode
            )
        )
        return NXPStampApiService().checkCountry(stampCheckSdk).fold(
            onSuccess = { responseObject ->
                NUIStoreLog.dd("[check/country - success] responseObject:$responseObject")
                val item = NUIStoreItem(itemCode, responseObject.isPurchasable)
                Result.success(item)
            },
            onFailure = { error ->
                val nxpError = error as NXPError
                NUIStoreLog.e(
                    Store.STAMP, "[check/country - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to nxpError.toJsonString().toString()))
                val nuiStoreError = NUIStoreErrors.stampError(nxpError)
                Result.failure(nuiStoreError)
            })
    }

    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams
    ): Pair<NUIStoreError?, NUIStoreTransaction> {

        return serialJobManager.submit {
            // On initialization failure a Failed transaction is built from the error and the
            // requested products, so the caller still gets a transaction.
            val deferredTransaction: NUIStoreTransaction = initialize().fold(
                onSuccess = { NUIBillingHandler().requestPayment(activity = activity, params = params, delegate = this@NUIStoreClientImpl) },
                onFailure = { NUIStoreTransaction(status = NUIStoreTransactionStatus.Failed, error = it as NUIStoreError, products = params.products) }
            )

            // With delivery version 1 the error slot is null, and the outcome is read from the
            // transaction alone.
            if (deliveryVersion == 1) {
                return@submit Pair(null, deferredTransaction)
            }

            val localizedError = NUIStoreLocalizedErrors(activity.applicationContext)

            // First stage: a transaction error is mapped by code to its localized form. Without an
            // error, the result is the pair of plan type and status, which the next stage judges.
            val finalError: NUIStoreError = deferredTransaction.let {
                it.error?.run {
                    when (code) {
                        NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue -> localizedError.vendorPurchaseUserCancelError(
                            description = failureReason,
                            debugDescription = this
                        )

                        NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue -> localizedError.vendorItemNotConsumedError(this)
                        NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue -> localizedError.googlePurchasePendingTransactionError(this)

                        // Retry exhaustion and the two inner delivery codes all become the same
                        // delivery error.
                        NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                        NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                        NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue -> localizedError.billingPaymentDeliveryError(
                            debugDescription = this
                        )
                        else -> this
                    }
                } ?: it.type to it.status
            }.let {
                // Second stage: an error passes through, while a pair is turned into success or an
                // internal error.
                when(it) {
                    is NUIStoreError -> it
                    else -> {
                        when(it) {
                            // Only these pairs count as success. For example, Purchase with
                            // Finished gives billingDeliverySuccess, while Subscription with
                            // Finished gives unknownError.
                            NUIBillingPlan.Subscription to NUIStoreTransactionStatus.PaymentCompleted,
                            NUIBillingPlan.Purchase to NUIStoreTransactionStatus.Finished -> {
                                localizedError.billingDeliverySuccess()
                            }
                            else -> NUIStoreErrors.unknownError("Internal Logic Error. Error cannot be nil.")
                        }
                    }
                }
            }

            // Success is logged as well, since it is also represented as an NUIStoreError.
            sendNXLogForResult(requestSDKAPI = "purchase_result", error = finalError)

            return@submit Pair(finalError, deferredTransaction)
        }!!
    }

    /**
     * An initialization failure is returned as that failure; only after success are products
     * requested.
     */
    override suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return serialJobManager.submit {
            when (val error = initialize().exceptionOrNull()) {
                null -> return@submit NUIBillingHandler().requestProducts(params)
                else -> Result.failure(error as NUIStoreError)
            }
        }!!
    }

    /**
     * Does nothing when the vendor does not support reviews.
     */
    override fun requestStoreReview(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUIReviewVendor)?.requestStoreReview(activity)
    }

    override suspend fun restore(activity: Activity?, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return serialJobManager.submit {
            // Initialization failure yields an empty list, which outside version 1 becomes the
            // empty-transactions error.
            val deferredTransactions: List<NUIStoreTransaction> = initialize().fold(
                onSuccess = {
                    NUIBillingHandler().restore(activity, params).also {
                        // Cleared only on this path, so a failed initialization leaves the
                        // out-of-app notification pending.
                        needRestore = false
                    }
                },
                onFailure = { listOf() }
            )

            if (deliveryVersion == 1 ) {
                return@submit Pair(null, deferredTransactions)
            }

            // Uses the same success pairs as requestPayment.
            val isSuccessTransaction = { transaction: NUIStoreTransaction ->
                when (transaction.type to transaction.status) {
                    NUIBillingPlan.Subscription to NUIStoreTransactionStatus.PaymentCompleted,
                    NUIBillingPlan.Purchase to NUIStoreTransactionStatus.Finished -> true
                    else -> false
                }
            }
            val failedTransactionCount = deferredTransactions.filterNot(isSuccessTransaction).size
            val internalErrorMessage = "total transaction count:${deferredTransactions.size}, failed count:$failedTransactionCount"
            // Activity may be null here, so the application context is used as a fallback.
            val localizedError = NUIStoreLocalizedErrors(
                (activity?.applicationContext ?: NXPApplicationManager.getInstance().applicationContext)
            )
            // For example, with 5 transactions: 2 failed gives partial delivery, 5 failed gives
            // delivery error, and 0 failed gives success. An empty list takes the
            // empty-transactions branch before any count is checked.
            val finalError = if (deferredTransactions.isEmpty()) {
                localizedError.billingRestoreEmptyTransactions(internalErrorMessage)
            } else when (failedTransactionCount) {
                deferredTransactions.size ->
                    localizedError.billingRestoreDeliveryError(internalErrorMessage)
                0 -> localizedError.billingDeliverySuccess()
                else -> localizedError.billingRestorePartialDeliveryError(internalErrorMessage)
            }

            sendNXLogForResult(requestSDKAPI = "restore_result", error = finalError)

            return@submit Pair(finalError, deferredTransactions)
        }!!
    }

    /**
     * Only test-support vendors are affected; for any other vendor nothing is submitted.
     */
    override suspend fun clearTransactions() {
        (NUIVendorHolder.get.vendor as? NUITestSupportVendor)?.let { testSupportVendor ->
            serialJobManager.submit {
                initialize().onSuccess {
                    testSupportVendor.clearTransactions()
                }
            }
        }
    }

    /**
     * deliveryVersion, needRestore and the vendor's readiness are left as they are; only the stamp
     * step will rerun.
     */
    override fun dispose() {
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()
        storeInitialized = false
        outOfAppPurchasesObserver = null
    }

    /**
     * Runs without initialize and without the serial manager.
     */
    override suspend fun finish(token: String): Result<Unit> {
        return NUIBillingServerlessHandler().finish(token)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openPaymentMethodsManagement(activity)
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openSubscriptionManagement(activity, productId)
    }

    /**
     * The observer is stored even if initialization fails; the pending event is dispatched only
     * after initialization succeeds.
     */
    override suspend fun setOutOfAppPurchasesObserver(observer: () -> Unit) {
        serialJobManager.submit {
            outOfAppPurchasesObserver = observer
            initialize().map {
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    override suspend fun showMultiQuantityPaymentCautionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Unit> {
        // Suspends until the user presses one of the dialog buttons, which resumes the coroutine
        // with success or a user-cancel failure.
        return suspendCancellableCoroutine { continuation ->
            NUIStoreMultiQuantityPaymentCautionDialog.newInstance(activity).also { dialog ->
                dialog.setPurchaseButtonCallback { continuation.resume(Result.success(Unit)) }
                dialog.setCancelButtonCallback {
                    continuation.resume(
                        Result.failure(
                            NUIStoreErrors.vendorPurchaseUserCancelError("Did not agree to payment cancellation.")
                        )
                    )
                }
                // Shown through the Activity's framework fragment manager under a fixed tag.
                dialog.show(activity.fragmentManager, "NXPStoreMultiQuantityPaymentCautionDialog")
            }
        }
    }

    override suspend fun showMultiQuantitySelectionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Int> {
        // The purchase button resumes with the quantity the user picked; cancel resumes with a
        // user-cancel failure.
        return suspendCancellableCoroutine { continuation ->
            NUIStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity).also { dialog ->
                dialog.setPurchaseButtonCallback { quantity -> continuation.resume(Result.success(quantity)) }
                dialog.setCancelButtonCallback {
                    continuation.resume(
                        Result.failure(
                            NUIStoreErrors.vendorPurchaseUserCancelError("Did not select quantity.")
                        )
                    )
                }
                dialog.show(activity.fragmentManager, "NXPStoreMultiQuantitySelectionDialog")
            }
        }
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        // Returns false without queuing anything when the vendor lacks test support; an
        // initialization failure also gives false.
        val vendor = (NUIVendorHolder.get.vendor as? NUITestSupportVendor) ?: return false
        return serialJobManager.submit {
            initialize().fold(
                onFailure = { false },
                onSuccess = {
                    NUILoadingProgressBar().let {
                        // The progress bar stays up for the whole simulation and is hidden once
                        // the vendor call returns.
                        it.show(activity)
                        vendor.simulateOutOfAppPayment(
                            activity = activity,
                            productId = productId,
                            isPromotionProduct = isPromotion
                        ).also { _ ->
                            it.hide()
                        }
                    }
                }
            )
        }!!
    }

}
