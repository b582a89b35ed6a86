package kr.co.callalin.npaccount.store

import android.app.Activity
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.INXPService
import com.callalin.core_ktx.service.NXPService
import com.gaa.sdk.iap.PurchaseClient
import kotlinx.coroutines.runBlocking
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.StandIn.await

/** The game's store (NPStore) over NUIStore, the ONE store stand-in and the stamp stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NPStoreTest {
    private lateinit var server: SdkStandInServer
    private val store = NPStore()

    @Before
    fun start() {
        PurchaseClient.StandIn.reset()
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        (info.metaData ?: Bundle().also { info.metaData = it }).putString("com.callalin.platform.StoreType", "ONE")
        server = StandIn.start()
        val host = StandIn.hostActivity()
        // the game's start: initialize (it starts IAP) and a guest sign-in
        StandIn.signedInGame(server, host)
        // what the account service binds after entering: a Nexon (KRPC) service
        NXPService.bindService(object : INXPService {
            override fun getAppAppAuthLoginIconUrl() = ""
            override fun getAuthenticationEnvironment() = NXPAuthenticationEnvironment.KRPC
        })
    }

    @After
    fun stop() {
        store.dispose()
        NUIStoreBillingProcessor.removeAll()
        server.close()
    }

    @Test
    fun productsAndAPaidPayment() {
        PurchaseClient.StandIn.products["gem10"] = "1000"
        PurchaseClient.StandIn.paid = true
        val products = await<NXToyRequestProductsResult> { store.requestProduct(RuntimeEnvironment.getApplication(), listOf("gem10"), it) }
        assertEquals(listOf(Triple("gem10", "inapp", 1)), products.result.products.map { Triple(it.productId, it.type, it.valid) })

        // the game server delivers and finishes the stamp once it is paid
        NUIStoreBillingProcessor.add(object : NUIStoreBillingProcessor.Observer {
            override fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {}
            override fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
                if (status == NUIStoreTransactionStatus.PaymentCompleted) {
                    Thread {
                        Thread.sleep(1000)
                        runBlocking { (NUIStore.store as NUIStoreServerlessInterface).finish(transaction.stampToken) }
                    }.start()
                }
            }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val paid = await<NXToyBillingResult?> { store.requestPayment(activity, NXPPaymentInfo().apply { productId = "gem10" }, it) }!!
        assertEquals(0, paid.errorCode)
    }

    @Test
    fun aBillingCallAfterInitializeCarriesTheStoreTicket() {
        val check = await<NXToyBillingCheckPurchasableItemResult> { done -> NPAccount.getInstance()!!.checkPurchasableItem("gem10") { done(it) } }
        assertEquals(0, check.errorCode)
    }

    @Test
    fun signedOutUserCannotPayAndAnEmptyItemCodeIsRefused() {
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { type = NXToyLoginType.LoginTypeNotLogined.value })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val refused = await<NXToyBillingResult?> { store.requestPayment(activity, NXPPaymentInfo().apply { productId = "gem10" }, it) }!!
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, refused.errorCode)
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { userId = StandIn.NPSN.toString(); type = NXToyLoginType.LoginTypeGuest.value })
        val check = await<NXToyBillingCheckPurchasableItemResult?> { store.checkPurchasableItem("", it) }!!
        assertEquals(NXToyErrorCode.PARAMETER_INVALID_ERR.code, check.errorCode)
    }
}
