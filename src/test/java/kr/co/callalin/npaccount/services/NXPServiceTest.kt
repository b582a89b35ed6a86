package kr.co.callalin.npaccount.services

import android.app.Activity
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdkserver.AccountsEndpoints
import sdkserver.FacadeEndpoints
import sdkserver.SdkStandInServer
import sdkserver.SignInEndpoints
import sdkserver.StandIn

/** The SDK's start (enterToy) for a signed-in user, through its decorator chain, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NXPServiceTest {
    private lateinit var server: SdkStandInServer
    private lateinit var activity: Activity

    @Before
    fun start() {
        server = StandIn.start()
        SignInEndpoints.install(server, AccountsEndpoints.install(server))
        FacadeEndpoints.install(server)
        NXToySessionManager.getInstance().onUpdateUser(null)
        activity = StandIn.hostActivity()
    }

    @After
    fun stop() = server.close()

    private fun enterToy(): EnterToyResult = StandIn.await { done -> NXPService.getInstance().enterToy(activity) { done(it) } }

    @Test
    fun enterToyOfASignedInUserStoresTheServiceConfiguration() {
        StandIn.await<NXToyResult> { done ->
            NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeGuest.value) { done(it) }
        }

        val result = enterToy()

        assertEquals(NXToyErrorCode.SUCCESS.code, result.errorCode)
        assertEquals("client-77001", NXToyCommonPreferenceController.getInstance().serviceClientId)
        assertEquals(true, NXPService.getInstance().isLoaded)
        assertEquals(NXPAuthenticationEnvironment.TPA, NXPService.getInstance().authenticationEnvironment)
    }

    @Test
    fun enterToyWithoutTheServerFails() {
        server.dropNextConnections(10)
        val result = enterToy()
        assertTrue(result.errorCode != NXToyErrorCode.SUCCESS.code)
        assertEquals(false, NXPService.getInstance().isLoaded)
    }
}
