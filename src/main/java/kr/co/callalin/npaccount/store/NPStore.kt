/*
 * Exposes billing and store operations by passing every call unchanged to NPStoreAndroidImpl, so
 * this class keeps no state of its own. Results and callbacks come straight from that
 * implementation, and the expression-bodied methods return whatever it returns. Payment and
 * restore each have two overloads, one taking the NXP info types and one taking the NUI params
 * types.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

class NPStore : NPStoreForAndroid, NPStoreForTestSupport {
    /**
     * Resolved on each access; NPStoreAndroidImpl is a Kotlin object, so every call reaches the
     * same single instance.
     */
    private val store: NPStoreForAndroid
        get() = NPStoreAndroidImpl

    /**
     * 아이템의 구매 가능 여부를 확인합니다.
     */
    override fun checkPurchasableItem(itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit) =
         store.checkPurchasableItem(itemCode, callback)
    /**
     * IAP 라이브러리를 dispose 합니다.
     */
    override fun dispose() {
         store.dispose()
    }
    /**
     * Passes the stamp token and callback through; it reports with the same NXToyBillingResult
     * type used by payment and restore.
     */
    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) =
         store.finish(stampToken, callback)
    /**
     * IAP 라이브러리를 initialize 합니다.
     */
    override fun initializeIAP(context: Context) {
         store.initializeIAP(context)
    }
    /**
     * 결제 수단 관리 화면을 실행합니다.
     */
    override fun openPaymentMethodsManagement(activity: Activity) {
        store.openPaymentMethodsManagement(activity)
    }
    /**
     * 구독한 아이템에 대해서 구독 관리 페이지를 호출 합니다.
     */
    override fun openSubscriptionManagement(activity: Activity, subscriptionCode: String?) {
        store.openSubscriptionManagement(activity, subscriptionCode)
    }
    /**
     * 아이템 구매 요청 합니다.
     */
    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyBillingResult) -> Unit) =
         store.requestPayment(activity, paymentInfo, callback)
    /**
     * 아이템 구매 요청 합니다.
     */
    override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit) =
         store.requestPaymentV2(activity, paymentInfo, callback)
    /**
     * 판매 상품 정보 조회 요청합니다
     */
    override fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit) =
         store.requestProduct(context, productIds, callback)
    /**
     * 스토어 리뷰 요청 합니다.
     */
    override fun requestStoreReview(activity: Activity) {
         store.requestStoreReview(activity)
    }
    /**
     * Activity and info may be null and are passed on unchanged, together with isForced, for the
     * implementation to handle.
     */
    override fun restore(activity: Activity?, info: NXPRestoreInfo?, isForced: Boolean, callback: (NXToyBillingResult) -> Unit) =
         store.restore(activity, info, isForced, callback)
    /**
     * Unlike the other methods, this one uses a safe cast, so nothing happens if the
     * implementation does not also implement NPStoreForTestSupport.
     */
    override fun setActivityForDebug(activity: Activity?) {
        ((store as? NPStoreForTestSupport))?.setActivityForDebug(activity)
    }
    /**
     * Out of App Purchase Observer를 설정합니다.
     */
    override fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver) {
         store.setOutOfAppPurchaseObserver(context, observer)
    }
    /**
     * Overload that takes NUIPaymentParams instead of NXPPaymentInfo; Kotlin chooses between them
     * by the static type of the second argument.
     */
    override fun requestPayment(activity: Activity, params: NUIPaymentParams, callback: (NXToyBillingResult) -> Unit) =
         store.requestPayment(activity, params, callback)
    /**
     * This restore overload has no isForced parameter, so callers who use NUIRestoreParams cannot
     * set that flag here.
     */
    override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit) =
         store.restore(activity, params, callback)
}
