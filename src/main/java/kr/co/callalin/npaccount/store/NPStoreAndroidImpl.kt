/*
 * Connects the SDK's billing API to the platform store held by NUIStore. Each entry point first
 * checks the login state or store support. It then launches a coroutine on the main dispatcher
 * that calls the suspending store API, maps the products, items or transactions it returns into
 * SDK result models, and hands them to the caller's callback. Both payment entry points and
 * restore build their store params from the session user id and the environment-derived system
 * type, then pass them to the params-based overloads, which share makeBillingResult. Guard
 * failures call the callback synchronously, before any coroutine starts.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPPaymentProduct
import kr.co.callalin.npaccount.billing.NXPRestoreInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no fields of its own: the login type and system type are recomputed on every access, and
 * all store state lives in NUIStore.
 */
internal object NPStoreAndroidImpl: NPStoreForAndroid, NPStoreForTestSupport {

    override fun finish(stampToken: String, callback: (result: NXToyBillingResult?) -> Unit) {
        // Only a store that implements the serverless interface can finish a transaction; any
        // other store gets BILLING_STORE_NOT_SUPPORT_ERR at once, without launching a coroutine.
        val nuiServerlessInterface = NUIStore.store as? NUIStoreServerlessInterface
        if (nuiServerlessInterface == null) {
            callback.invoke(
                NXToyBillingResult(
                    NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.code,
                    "Not support.",
                    "",
                    NXToyRequestTag.BillingFinish.value
                )
            )
            return
        }

        // Every call creates a fresh CoroutineScope that no lifecycle owns, so nothing here
        // cancels the launched work if the caller goes away.
        CoroutineScope(Dispatchers.Main).launch {
            nuiServerlessInterface.finish(stampToken).onSuccess {
                callback.invoke(
                    NXToyBillingResult().also {
                        it.requestTag = NXToyRequestTag.BillingFinish.value
                        // On success the result does not come from store data: it is a single
                        // transaction that echoes the given stamp token and is marked Finished.
                        it.result.billingTransactions = listOf(NXToyBillingTransaction().also { t ->
                            t.stampToken = stampToken
                            t.state = NXToyBillingTransaction.State.Finished
                        })
                    }
                )
            }.onFailure {
                val e = it as NUIStoreError
                callback.invoke(
                    NXToyBillingResult(
                        e.code,
                        e.errorDescription,
                        e.failureReason,
                        NXToyRequestTag.BillingFinish.value
                    )
                )
            }
        }
    }

    override fun initializeIAP(context: Context) {
        NUIStore.initializeIAP(context)
    }

    override fun requestProduct(
        context: Context,
        productIds: List<String>,
        callback: (result: NXToyRequestProductsResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // systemType is read inside the coroutine, so the params reflect the authentication
            // environment at the moment the coroutine runs.
            val param = NUIProductsParams.Builder(productIds, systemType).build()
            val result = NUIStore.store.requestProducts(param)

            result.onSuccess {
                // Each store product goes through createBy(NUIStoreProduct), so product order and
                // count match the store's answer.
                val products = it.map { product -> createBy(product) }

                callback.invoke(
                    NXToyRequestProductsResult().also { k ->
                        k.requestTag = NXToyRequestTag.BillingRequestProduct.value
                        k.result.products = products
                        ToyLog.d(Store.SDK, "billingRequestProducts result:$k")
                    }
                )
            }.onFailure {
                val e = it as NUIStoreError
                callback.invoke(
                    NXToyRequestProductsResult(
                        e.code,
                        e.errorDescription,
                        e.failureReason,
                        NXToyRequestTag.BillingRequestProduct.value
                    )
                )
            }
        }
    }

    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (result: NXToyBillingResult?) -> Unit) {
        // The session type is read on every call; a not-logged-in session gets
        // TOYSERVER_AUTH_NOT_VALID and never reaches the store.
        if(loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback.invoke(NXToyBillingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,"not logged in user", "not logged in user", NXToyRequestTag.BillingPayment.value))
        }
        else {
            // Turns the payment info into store params with the current session user id, then
            // delegates to the params overload, which does the store call and result mapping.
            requestPayment(
                activity,
                paymentInfo.createPaymentParams(NXToySessionManager.getInstance().session.userId, systemType)
            ) { result ->
                callback.invoke(result)
            }
        }
    }

    /**
     * Works exactly like requestPayment but takes the V2 payment info, and reports under the same
     * BillingPayment tag.
     */
    override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (result: NXToyBillingResult?) -> Unit) {
        if(loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback.invoke(NXToyBillingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,"not logged in user", "not logged in user", NXToyRequestTag.BillingPayment.value))
        }
        else {
            requestPayment(
                activity,
                paymentInfo.createPaymentParams(NXToySessionManager.getInstance().session.userId, systemType)
            ) { result ->
                callback.invoke(result)
            }
        }
    }

    override fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, clearTransactionAlways: Boolean, callback: (result: NXToyBillingResult?) -> Unit) {
        if(loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback.invoke(NXToyBillingResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,"not logged in user", "not logged in user", NXToyRequestTag.BillingRestore.value))
        }
        else {
            // A null restoreInfo falls back to a default NXPRestoreInfo, so restore can run with
            // only the clear-transaction flag supplied.
            restore(
                activity,
                (restoreInfo ?: NXPRestoreInfo()).createRestoreParams(NXToySessionManager.getInstance().session.userId, clearTransactionAlways, systemType)
            ) { result ->
                callback.invoke(result)
            }
        }
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        NUIStore.store.openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        NUIStore.store.openPaymentMethodsManagement(activity)
    }

    override fun checkPurchasableItem(
        itemCode: String,
        callback: (result: NXToyBillingCheckPurchasableItemResult?) -> Unit
    ) {
        // There are three outcomes: not logged in gives an auth error, an empty item code gives
        // PARAMETER_INVALID_ERR, and anything else queries the store.
        if(loginType == NXToyLoginType.LoginTypeNotLogined.value) {
            callback.invoke(NXToyBillingCheckPurchasableItemResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", "not logged in user"))
        }
        else if(itemCode.isNotEmpty()) {
            // The user id is taken before launching, so the query uses the session as it stood
            // when this method was called.
            val userId = NXToySessionManager.getInstance().session.userId
            CoroutineScope(Dispatchers.Main).launch {
                val result = NUIStore.store.checkPurchasableItem(NXPApplicationConfigManager.getInstance().clientId, userId, itemCode)

                // A Result holds either a failure or a value, so exactly one of these two handlers
                // calls the callback.
                result.onFailure {
                    val e = it as NUIStoreError
                    callback.invoke(NXToyBillingCheckPurchasableItemResult(e.code, e.errorDescription, e.failureReason))
                }
                result.onSuccess {
                    callback.invoke(NXToyBillingCheckPurchasableItemResult().also { k -> k.result.item = createBy(it) })
                }
            }
        }
        else {
            callback.invoke(NXToyBillingCheckPurchasableItemResult(NXToyErrorCode.PARAMETER_INVALID_ERR.code, "Parameter is invalid.", "Parameter is invalid."))
        }
    }

    override fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    ) {
        // The observer is registered inside the coroutine, so the registration takes effect only
        // after this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            NUIStore.store.setOutOfAppPurchasesObserver {
                observer.onPurchasesUpdated()
            }
        }
    }

    override fun dispose() {
        NUIStore.dispose()
    }

    override fun setActivityForDebug(activity: Activity?) {
        NUIStore.activityForDebug = activity
    }

    override fun requestStoreReview(activity: Activity) {
        NUIStore.store.requestStoreReview(activity)
    }

    /**
     * Computed on each access from the current session; it is compared against LoginTypeNotLogined
     * to gate payment, restore and item checks.
     */
    private val loginType: Int
        get() {
            return NXToySessionManager.getInstance().session.type
        }

    /**
     * The GAMANIA authentication environment maps to the Gamania store system; every other
     * environment maps to Universal.
     */
    internal val systemType: NUIStoreSystemType
        get() {
            return when(NXPService.getAuthenticationEnvironment()) {
                NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
                else -> NUIStoreSystemType.Universal
            }
        }

    override fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        callback: (result: NXToyBillingResult?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The store returns a pair: first is a request-level error, second is the transaction,
            // which may carry its own error.
            val transaction = NUIStore.store.requestPayment(activity, params)
            var errorData: NUIStoreError? = null
            // The transaction's own error becomes the result's top-level code, text and detail,
            // where detail is its toString().
            if(transaction.second.error != null) {
                transaction.second.error?.let {
                    errorData = it
                }
            }

            // The pair's first error is kept apart because it is applied only under delivery
            // version 2.
            var errorText: NUIStoreError? = null
            if(transaction.first != null) {
                transaction.first?.let {
                    errorText = it
                }
            }

            val result = makeBillingResult(listOf(transaction.second), NXToyRequestTag.BillingPayment)
            errorData?.let {
                result.errorCode = it.code
                result.errorText = it.errorDescription
                result.errorDetail = it.toString()
            }

            // Delivery version 2 reports only the error, without transactions
            if(NUIStore.deliveryVersion == 2) {
                // With a transaction error E1 and a pair error E2, version 1 reports E1 with one
                // transaction. Version 2 reports E2's code and text, keeps E1's detail and lists
                // no transactions. If only E1 is present, version 2 keeps E1's code and text.
                result.result.billingTransactions = listOf()
                errorText?.let {
                    result.errorCode = it.code
                    result.errorText = it.errorDescription
                }
            }

            ToyLog.d(Store.SDK, "billingRequestPayment with PaymentInfo result:$result")
            callback.invoke(result)
        }
    }

    override fun restore(
        activity: Activity?,
        params: NUIRestoreParams,
        callback: (result: NXToyBillingResult?) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The store returns a pair of a request-level error and the list of restored
            // transactions.
            val transactions = NUIStore.store.restore(activity, params)

            // Outside version 2, the pair's error is not copied to the result; errors appear only
            // on the individual transactions.
            val result = makeBillingResult(transactions.second, NXToyRequestTag.BillingRestore)

            // Delivery version 2 reports only the error, without transactions
            if(NUIStore.deliveryVersion == 2) {
                // Under version 2 the transaction list is cleared and the pair's error, if any,
                // sets the top-level code and text; otherwise no top-level error is set.
                result.result.billingTransactions = listOf()
                transactions.first?.let {
                    result.errorCode = it.code
                    result.errorText = it.errorDescription
                }
            }

            ToyLog.d(Store.SDK, "billingRestore with RestoreInfo result:$result")
            callback.invoke(result)
        }
    }

    /**
     * Builds a result with the given tag and one SDK transaction per store transaction, in order.
     * It sets no top-level error; callers add that themselves.
     */
    internal fun makeBillingResult(transactions: List<NUIStoreTransaction>, requestTag: NXToyRequestTag): NXToyBillingResult {
        return NXToyBillingResult().also {
            it.requestTag = requestTag.value

            val billingTransactions = transactions.map { transaction ->
                createBy(transaction)
            }

            it.result.billingTransactions = billingTransactions
        }
    }

    private fun createBy(product: NUIStoreProduct): NXToyBillingProduct {
        // Maps the store product type to a string: Consumable becomes "inapp", AutoRenewable
        // becomes "subscription", and any other type becomes "unknown".
        return NXToyBillingProduct().also { k ->
            k.type = when(product.type) {
                NUIProductType.Consumable -> "inapp"
                NUIProductType.AutoRenewable -> "subscription"
                else -> "unknown"
            }

            // The validity flag is stored as an integer, 1 for valid and 0 otherwise.
            k.valid = if (product.valid) 1 else 0
            k.productId = product.id
            k.localizedTitle = product.localizedTitle
            k.localizedDescription = product.localizedDescription
            k.localizedPrice = product.localizedPrice
            k.priceAmountMicros = product.priceAmountMicros
            k.priceCurrencyCode = product.priceCurrencyCode
            // A missing subscription period stays null; otherwise the unit is carried as its enum
            // constant name, such as a count of 1 with the unit's name.
            k.subscriptionPeriod = product.subscriptionPeriod?.let {
                NXToyBillingPeriod(it.numberOfPeriods, it.unit.name)
            }
            // Introductory offers come as a map keyed by payment mode. Each entry fills the slot
            // for its mode, and modes absent from the map leave their slot untouched. A null map
            // leaves subscriptionIntroductory null.
            k.subscriptionIntroductory = product.subscriptionIntroductory?.let {
                introductoryOffers ->
                NXToyBillingSubscriptionIntroductory().also {
                    subscriptionIntroductory ->
                    introductoryOffers.forEach { entry ->
                        val numberOfPeriod = entry.value.period.numberOfPeriods
                        val unit = entry.value.period.unit.name
                        val period = NXToyBillingPeriod(numberOfPeriod, unit)
                        val cycles = entry.value.cycles
                        // An offer without a price, such as a free trial, gets a null billing
                        // price instead of a zero amount.
                        val billingPrice = entry.value.price?.let {
                            NXToyBillingPrice(it.localizedPrice, it.priceAmountMicros, it.priceCurrencyCode)
                        }
                        val introductory = NXToyBillingDiscount(period, cycles, billingPrice)

                        when (entry.key) {
                            NUIPaymentMode.PayAsYouGo -> {
                                subscriptionIntroductory.payAsYouGo = introductory
                            }
                            NUIPaymentMode.PayUpFront -> {
                                subscriptionIntroductory.payUpFront = introductory
                            }
                            NUIPaymentMode.FreeTrial -> {
                                subscriptionIntroductory.freeTrial = introductory
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies only the purchasability flag and the item code from the store item.
     */
    private fun createBy(item: NUIStoreItem): NXToyBillingStoreItem {
        return NXToyBillingStoreItem().also {
            it.isPurchasable = item.isPurchasable
            it.itemCode = item.itemCode
        }
    }

    /**
     * The state is resolved from the raw status value by the SDK state enum. Each purchased
     * product is copied as an id and quantity pair.
     */
    private fun createBy(transaction: NUIStoreTransaction): NXToyBillingTransaction {
        return NXToyBillingTransaction().also { k ->
            k.state = NXToyBillingTransaction.State.getStateFromValue(transaction.status.rawValue)
            k.products = transaction.products.map {
                NXPPaymentProduct().also { p ->
                    p.productId = it.productId
                    p.quantity = it.quantity
                }
            }

            // Only the Subscription billing plan maps to the Subscription type; any other plan is
            // reported as Inapp.
            k.type = when(transaction.type) {
                NUIBillingPlan.Subscription -> NXToyBillingTransaction.Type.Subscription
                else -> NXToyBillingTransaction.Type.Inapp
            }
            k.stampId = transaction.stampId
            k.stampToken = transaction.stampToken
            k.servicePayload = transaction.servicePayload

            // The error fields are filled only when the transaction has an error; the description
            // holds the error's toString(), as in the payment result's errorDetail.
            transaction.error?.let {
                error ->
                k.error.code = error.code
                k.error.message = error.errorDescription
                k.error.description = error.toString()
            }
        }
    }
}
