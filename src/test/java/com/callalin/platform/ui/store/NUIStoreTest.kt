package com.callalin.platform.ui.store

import android.app.Activity
import android.os.Bundle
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

    /** Records every order state the billing processor reports; at PaymentCompleted it plays the game server and finishes the stamp. */
    private fun recordStates(): MutableList<NUIStoreTransactionStatus> {
        val states = mutableListOf<NUIStoreTransactionStatus>()
        NUIStoreBillingProcessor.add(object : NUIStoreBillingProcessor.Observer {
            override fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {}
            override fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
                states += status
                if (status == NUIStoreTransactionStatus.PaymentCompleted) {
                    runBlocking { (NUIStore.store as NUIStoreServerlessInterface).finish(transaction.stampToken).getOrThrow() }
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
}
