package com.callalin.platform.ui.store

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import java.time.Duration
import com.callalin.platform.ui.R
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.gaa.sdk.iap.PurchaseClient
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** The store jobs through NUIStore, with the ONE store / Samsung stand-ins and the stamp stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NUIStoreTest {
    private lateinit var server: SdkStandInServer

    @Before
    fun start() {
        PurchaseClient.StandIn.reset()
        IapHelper.StandIn.reset()
        server = StandIn.start()
    }

    @After
    fun stop() {
        NUIStore.dispose()
        NUIStoreBillingProcessor.removeAll()
        server.close()
    }

    /** The host's settings: which store the build is for. */
    private fun useStore(type: String) {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        (info.metaData ?: Bundle().also { info.metaData = it }).apply {
            putString("com.callalin.platform.StoreType", type)
            putString("com.callalin.platform.ClientID", "client-9")
        }
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance())
        NUIStore.initializeIAP(app)
    }

    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun payment(productId: String) =
        NUIPaymentParams.Builder(StandIn.NPSN.toString(), listOf(NUIPaymentProduct(productId = productId)), null).build()

    /**
     * Records every order state the billing processor reports. At PaymentCompleted it plays the game
     * server: a second later (the SDK polls the stamp status from 2 s on) it delivers and finishes the stamp.
     */
    private fun recordStates(): MutableList<NUIStoreTransactionStatus> {
        val states = mutableListOf<NUIStoreTransactionStatus>()
        NUIStoreBillingProcessor.add(object : NUIStoreBillingProcessor.Observer {
            override fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {}
            override fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
                states += status
                if (status == NUIStoreTransactionStatus.PaymentCompleted) {
                    Thread {
                        Thread.sleep(1000)
                        runBlocking { (NUIStore.store as NUIStoreServerlessInterface).finish(transaction.stampToken).getOrThrow() }
                    }.start()
                }
            }
        })
        Thread.sleep(100)
        return states
    }

    @Test
    fun paidPaymentOnOneStoreRunsEveryStateToDelivery() = runBlocking {
        useStore("ONE")
        PurchaseClient.StandIn.products["gem10"] = "1000"
        PurchaseClient.StandIn.paid = true
        val states = recordStates()
        val (error, transaction) = NUIStore.store.requestPayment(activity, payment("gem10"))
        assertEquals(0, error!!.code)
        assertEquals(NUIStoreTransactionStatus.Finished, transaction!!.status)
        assertEquals(listOf("gem10"), transaction.products.map { it.productId })
        assertEquals(NUIStoreTransactionStatus.entries.filter { it.rawValue in 5..50 && it != NUIStoreTransactionStatus.UuidRecovered }, states.distinct())
    }

    @Test
    fun requestProductsOnOneStore() = runBlocking {
        useStore("ONE")
        PurchaseClient.StandIn.products["gem10"] = "1000"
        val products = NUIStore.store.requestProducts(NUIProductsParams.Builder(listOf("gem10", "gone"), null).build()).getOrThrow()
        assertEquals(NUIVendorType.ONE, NUIStore.vendorType)
        assertEquals(listOf("gem10" to true, "gone" to false), products.map { it.id to it.valid })
        assertEquals("￦1000", products[0].localizedPrice)
    }

    @Test
    fun samsungStoreInitialisesAndAnswersProducts() = runBlocking {
        useStore("SAMSUNG")
        IapHelper.StandIn.products["gem10"] = 1.5
        val products = NUIStore.store.requestProducts(NUIProductsParams.Builder(listOf("gem10"), null).build()).getOrThrow()
        assertEquals(NUIVendorType.SAMSUNG, NUIStore.vendorType)
        assertTrue(NUIStore.vendorInitialized)
        assertEquals(listOf(1_500_000L), products.map { it.priceAmountMicros })
    }

    @Test
    fun restoreDeliversAnOutOfAppPurchase() = runBlocking {
        useStore("ONE")
        PurchaseClient.StandIn.products["gem10"] = "1000"
        PurchaseClient.StandIn.buyOutsideApp("gem10")
        val states = recordStates()
        val (error, transactions) = NUIStore.store.restore(activity, NUIRestoreParams.Builder(StandIn.NPSN.toString(), null).build())
        assertEquals(0, error!!.code)
        assertEquals(listOf("gem10" to NUIStoreTransactionStatus.Finished), transactions.map { it.products.single().productId to it.status })
        assertTrue(NUIStoreTransactionStatus.Finished in states)
        // consumed at the store: nothing is left to restore
        assertEquals(NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
            NUIStore.store.restore(activity, NUIRestoreParams.Builder(StandIn.NPSN.toString(), null).build()).first!!.code)
    }

    @Test
    fun purchasableItemCheck() = runBlocking {
        useStore("ONE")
        val item = NUIStore.store.checkPurchasableItem("client-9", StandIn.NPSN.toString(), "gem10").getOrThrow()
        assertEquals(NUIStoreItem("gem10", true), item)
    }

    @Test
    fun quantityDialogReturnsTheChosenQuantity() {
        useStore("ONE")
        val chosen = GlobalScope.async(Dispatchers.Unconfined) {
            (NUIStore.store as NUIStoreViewDelegate).showMultiQuantitySelectionDialog(activity, 5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("NXPStoreMultiQuantitySelectionDialog") as android.app.DialogFragment
        val view = dialog.dialog!!.window!!.decorView
        repeat(6) { view.findViewById<View>(R.id.increaseButton)!!.performClick() }
        // a tap is taken only after the click listener's quiet time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.findViewById<View>(R.id.purchaseButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(chosen.isCompleted)
        // capped at the stamp's 5 available
        assertEquals(5, runBlocking { chosen.await() }.getOrThrow())
    }

    // ------------------------------------------------------------ error paths

    @Test
    fun googlePlayIsUnavailableUnderRobolectric() = runBlocking {
        useStore("GOOGLE")
        val error = NUIStore.store.requestProducts(NUIProductsParams.Builder(listOf("gem10"), null).build()).exceptionOrNull() as NUIStoreError
        assertEquals(NUIVendorType.GOOGLE, NUIStore.vendorType)
        assertFalse(NUIStore.vendorInitialized)
        assertTrue(error.code in NUIGoogleStoreErrorCodeConstants.entries.map { it.rawValue })
    }

    @Test
    fun unknownStoreTypeLeavesTheStoreUninitialised() = runBlocking {
        useStore("AMAZON")
        val (error, transaction) = NUIStore.store.requestPayment(activity, payment("gem10"))
        assertEquals(NUIStoreErrorCodeConstants.InitializeFailed.rawValue, error!!.code)
        assertEquals(NUIStoreTransactionStatus.Failed, transaction!!.status)
    }

    @Test
    fun unpaidPurchaseEndsCancelledAndIsNotDelivered() = runBlocking {
        useStore("SAMSUNG")
        IapHelper.StandIn.products["gem10"] = 1.5
        val (error, transaction) = NUIStore.store.requestPayment(activity, payment("gem10"))
        assertEquals(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, error!!.code)
        assertEquals(NUIStoreTransactionStatus.Failed, transaction!!.status)
        assertFalse(server.received().any { it.endsWith("/v1/purchase") })
    }

    @Test
    fun stampErrorBodyBecomesTheStoreError() = runBlocking {
        useStore("ONE")
        val error = (NUIStore.store as NUIStoreServerlessInterface).finish("st-unknown").exceptionOrNull() as NUIStoreError
        assertEquals(404, error.code)
        assertEquals(NUIBillingErrorCodeConstants.ParameterInvalid.rawValue,
            (NUIStore.store as NUIStoreServerlessInterface).finish("").exceptionOrNull().let { (it as NUIStoreError).code })
    }
}
