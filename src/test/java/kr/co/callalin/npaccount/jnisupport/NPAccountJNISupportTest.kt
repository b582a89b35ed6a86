package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import android.os.Looper
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.eve.result.NXPGetVisibleEvePlacementsResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.FacadeEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** The engine's side of the facade: JSON arguments in, the same results as the game's direct calls. */
@RunWith(RobolectricTestRunner::class)
class NPAccountJNISupportTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun start() {
        server = StandIn.start()
        FacadeEndpoints.install(server).publishEve("shop")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun stop() = server.close()

    /** Runs the engine's call (it posts to the UI thread) and waits for its answer. */
    private fun <T> engine(call: ((T) -> Unit) -> Unit): T {
        var answer: T? = null
        call { answer = it }
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer!!
    }

    @Test
    fun aJsonArgumentReachesTheSameResultAsTheDirectCall() {
        val direct = StandIn.await<NXPGetVisibleEvePlacementsResult> { done -> account.getVisibleEvePlacements(listOf("home", "shop")) { done(it) } }
        val fromEngine = engine<NXPGetVisibleEvePlacementsResult> { done ->
            NPAccountJNISupport.getVisibleEvePlacements(account, activity, """["home","shop"]""") { done(it) }
        }
        assertEquals(listOf("shop"), direct.result.placements)
        assertEquals(direct.result.placements, fromEngine.result.placements)
        assertEquals(mapOf("a" to "x", "b" to "y", "c" to ""), NPAccountJNISupport.convertParamToMap("""[["a","b","c"],["x","y"]]"""))
    }

    @Test
    fun badJsonFromTheEngineTakesItsErrorPath() {
        val result = engine<NXPGetVisibleEvePlacementsResult> { done ->
            NPAccountJNISupport.getVisibleEvePlacements(account, activity, "[home") { done(it) }
        }
        assertEquals(NXToyErrorCode.PARAMETER_INVALID_ERR.code, result.errorCode)
        assertNull(NPAccountJNISupport.convertParamToMap("{\"a\":"))
        val products = engine<NXToyResult> { done -> NPAccountJNISupport.billingRequestProducts(account, activity, "[p1") { done(it) } }
        assertEquals(NXToyErrorCode.PARAMETER_INVALID_ERR.code, products.errorCode)
        val payment = engine<NXToyResult> { done -> NPAccountJNISupport.billingPayment(account, activity, "{\"productId") { done(it) } }
        assertEquals(NXToyErrorCode.PARAMETER_INVALID_ERR.code, payment.errorCode)
        val options = account.options
        NPAccountJNISupport.setOptions(account, "{\"ngsm")
        assertSame(options, account.options)
    }

    @Test
    fun withoutASignedInUserTheEngineGetsTheAuthError() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        val info = engine<NXToyResult> { done -> NPAccountJNISupport.getUserInfo(account) { done(it) } }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, info.errorCode)
    }
}
