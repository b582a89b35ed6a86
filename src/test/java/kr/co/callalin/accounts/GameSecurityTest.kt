package kr.co.callalin.accounts

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.ngsm.Ngsm
import kr.co.callalin.npaccount.security.NXPNgsm
import kr.co.callalin.npaccount.setting.NPOptions
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkserver.StandIn

/** NGS-M through the SDK's own wrapper: init/run replies and the token lookup rules. */
@RunWith(RobolectricTestRunner::class)
class GameSecurityTest {
    @After
    fun reset() {
        Ngsm.getInst().setConnected(false)
        Ngsm.getInst().setToken("E5001")
    }

    private fun token(): NXPGetNgsmTokenResult {
        var answer: NXPGetNgsmTokenResult? = null
        NXPNgsm().getNgsToken(RuntimeEnvironment.getApplication()) { answer = it }
        return answer!!
    }

    @Test
    fun initReportsNotConnectedAndTokenNeedsALogin() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var ok: Boolean? = null
        NXPNgsm().initialize(activity, 1) { success, _, _ -> ok = success; Unit }
        assertFalse(ok!!)

        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { type = NXToyLoginType.LoginTypeNotLogined.value })
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, token().errorCode)

        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply { type = NXToyLoginType.LoginTypeGuest.value; userId = "1001"; npaCode = "npa-1" })
        assertEquals(NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.code, token().errorCode)
        Ngsm.getInst().setToken("ngs-token-1")
        val result = token()
        assertEquals(0, result.errorCode)
        assertEquals("ngs-token-1", result.result.ngsmToken)
    }

    @Test
    fun withNoNgsOptionOnTheFacadeAnswersNotSupported() {
        val server = StandIn.start()
        val activity = StandIn.hostActivity()
        val account = StandIn.signedInGame(server, activity)
        account.options = NPOptions().apply { isNgsmEnabled = false; isNgsxEnabled = false }
        val token = StandIn.await<NXToyResult> { done -> account.getNgsmToken { done(it) } }
        val detect = StandIn.await<NXToyResult> { done -> account.setNgsDetect { done(it) } }
        server.close()
        assertEquals(NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code, token.errorCode)
        assertEquals(NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.code, detect.errorCode)
    }
}
