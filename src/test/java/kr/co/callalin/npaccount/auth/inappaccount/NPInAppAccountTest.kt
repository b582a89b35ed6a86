package kr.co.callalin.npaccount.auth.inappaccount

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkserver.SdkStandInServer
import sdkserver.StandIn
import sdkserver.TermsEndpoints

/** Switching between accounts kept in the in-app account cache, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NPInAppAccountTest {
    private lateinit var server: SdkStandInServer
    private val accounts get() = NPInAppAccount.getInstance()

    @Before
    fun start() {
        server = StandIn.start()
        TermsEndpoints.install(server)
        // Two e-mail users signed in on this device, one after the other; each is kept in the cache.
        signedIn(StandIn.NPSN, StandIn.TOKEN, "first@example.com")
        signedIn(1002L, "tk-second", "second@example.com")
    }

    @After
    fun stop() = server.close()

    private fun signedIn(npsn: Long, token: String, email: String) {
        server.signIn(npsn, token)
        NXToySessionManager.getInstance().onUpdateUser(NXToySession().apply {
            userId = npsn.toString(); nptoken = token; type = NXToyLoginType.LoginTypeEmail.value; emailId = email
        })
        accounts.saveInAppAccountCache()
    }

    private fun change(guid: String): Pair<ToyLoginResult, NXPProviderAuthenticationInfo?> = StandIn.await { done ->
        accounts.changeInAppAccount(RuntimeEnvironment.getApplication(), guid) { result, info -> done(result to info) }
    }

    @Test
    fun switchingToACachedAccountGivesItsSignInUnderItsOwnToken() {
        assertEquals(listOf("1002", "1001"), accounts.getInAppAccountInfoList().map { it.guid })

        val (result, info) = change("1001")

        assertEquals(NXToyErrorCode.SUCCESS.value, result.errorCode)
        assertEquals("1001", result.result.guid)
        assertEquals(StandIn.TOKEN, result.result.npToken)
        assertEquals(NXToyLoginType.LoginTypeEmail.value, info!!.loginType)
        assertEquals("first@example.com", info.email)
    }

    @Test
    fun theSignedInAccountAndAnUnknownOneAreRefused() {
        val (current, currentInfo) = change("1002")
        assertEquals(NXToyErrorCode.ALREADY_LOGIN.value, current.errorCode)
        assertNull(currentInfo)

        assertEquals(NXToyErrorCode.INVALID_NPSN.value, change("3003").first.errorCode)
    }
}
