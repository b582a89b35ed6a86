package kr.co.callalin.accounts

import android.os.Looper
import com.callalin.core.auth.AuthErrorCode
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Arena sign-up and migration through the view models the screens drive, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArenaSignUpTest {
    private lateinit var server: SdkStandInServer

    @Before
    fun start() {
        server = StandIn.start()
    }

    @After
    fun stop() = server.close()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    private fun NUIArenaSignUpViewModel.run(block: NUIArenaSignUpViewModel.() -> Unit) {
        error.set(null); pendingSignUpUser.set(null); arenaAccountLinkedGuid.set(null); didCompleteMigration.set(false)
        block()
        idleUntil { !isLoading.get() && (error.get() != null || pendingSignUpUser.get() != null || arenaAccountLinkedGuid.get() != null || didCompleteMigration.get()) }
    }

    @Test
    fun signUpSendsCodeVerifiesAndLinks() {
        val signUp = NUIArenaSignUpViewModel()
        signUp.run { createOrGet("mia@example.com", "digest-1", "u1", "u2", "en_US") }
        assertEquals(AuthErrorCode.ArenaAuthNeedEmailVerification.value, signUp.error.get()!!.code)

        val verification = NUIArenaAccountEmailVerificationViewModel()
        verification.resendCode("mia@example.com", "en_US", "u1")
        idleUntil { verification.didResendCode.get() }
        verification.verifyCode("mia@example.com", server.arenaCodeSentTo("mia@example.com"), "u1")
        idleUntil { verification.verifyResult.get() }

        signUp.run { fetchUserInfo("mia@example.com", "digest-1", "u1", "u2") }
        val memberID = signUp.pendingSignUpUser.get()!!.memberID
        signUp.run { linkAccount(memberID, "guid-9", "old-7") }
        assertTrue(signUp.didCompleteMigration.get())
        // Once linked, the Arena account names its game account.
        signUp.run { fetchUserInfo("mia@example.com", "digest-1", "u1", "u2") }
        assertEquals("guid-9", signUp.arenaAccountLinkedGuid.get())
    }

    @Test
    fun wrongPasswordAndWrongCodeAreReported() {
        val signUp = NUIArenaSignUpViewModel()
        signUp.run { createOrGet("leo@example.com", "digest-1", "u1", "u2", "en_US") }
        signUp.run { fetchUserInfo("leo@example.com", "wrong", "u1", "u2") }
        assertEquals(SdkStandInServer.BOLT_AUTH_NOT_VALID, signUp.error.get()!!.code)
        assertNull(signUp.arenaAccountLinkedGuid.get())

        val verification = NUIArenaAccountEmailVerificationViewModel()
        verification.resendCode("leo@example.com", "en_US", "u1")
        idleUntil { verification.didResendCode.get() }
        verification.verifyCode("leo@example.com", "not-the-code", "u1")
        idleUntil { !verification.isLoading.get() && verification.error.get() != null }
        assertFalse(verification.verifyResult.get())
    }
}
