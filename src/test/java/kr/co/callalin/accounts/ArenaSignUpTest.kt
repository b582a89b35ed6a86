package kr.co.callalin.accounts

import android.os.Looper
import com.callalin.core.auth.AuthErrorCode
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkserver.AccountsEndpoints
import sdkserver.SdkStandInServer
import sdkserver.StandIn

/** Arena sign-up and migration through the view models the screens drive, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArenaSignUpTest {
    private lateinit var server: SdkStandInServer
    private lateinit var accounts: AccountsEndpoints

    @Before
    fun start() {
        server = StandIn.start()
        accounts = AccountsEndpoints.install(server)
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
        verification.verifyCode("mia@example.com", accounts.mailedCode("mia@example.com"), "u1")
        idleUntil { verification.verifyResult.get() }
        assertTrue(accounts.isVerified("mia@example.com"))

        // Signing up again finds the existing account: a pending sign-up user, not yet linked.
        signUp.run { createOrGet("mia@example.com", "digest-1", "u1", "u2", "en_US") }
        val pending = signUp.pendingSignUpUser.get()!!
        assertEquals("mia@example.com", pending.email)

        signUp.run { linkAccount(pending.memberID, "guid-9", "old-7") }
        assertTrue(signUp.didCompleteMigration.get())
        signUp.run { fetchUserInfo("mia@example.com", "digest-1", "u1", "u2") }
        assertEquals("guid-9", signUp.arenaAccountLinkedGuid.get())
    }

    @Test
    fun wrongPasswordAndExpiredOrWrongCodeAreReported() {
        val signUp = NUIArenaSignUpViewModel()
        signUp.run { createOrGet("leo@example.com", "digest-1", "u1", "u2", "en_US") }
        signUp.run { createOrGet("leo@example.com", "wrong", "u1", "u2", "en_US") }
        assertEquals(AccountsEndpoints.INVALID_AUTH, signUp.error.get()!!.code)
        assertEquals(null, signUp.pendingSignUpUser.get())

        val verification = NUIArenaAccountEmailVerificationViewModel()
        verification.verifyCode("leo@example.com", "000000-not", "u1")
        idleUntil { verification.error.get() != null }
        assertEquals(AccountsEndpoints.INVALID_CODE, verification.error.get()!!.code)

        accounts.expireArenaCodes()
        verification.error.set(null)
        verification.verifyCode("leo@example.com", accounts.mailedCode("leo@example.com"), "u1")
        idleUntil { !verification.isLoading.get() && verification.error.get() != null }
        assertEquals(AccountsEndpoints.CODE_EXPIRED, verification.error.get()!!.code)
        assertNotNull(verification.error.get()!!.message)
        assertFalse(verification.verifyResult.get())
    }
}
