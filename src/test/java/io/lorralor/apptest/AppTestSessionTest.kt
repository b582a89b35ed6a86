package io.lorralor.apptest

import android.app.Activity
import android.content.Context
import io.lorralor.apptest.utility.SessionManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTestSessionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        SessionManager.onAppBackground()
        KmmIdentityManager.reset()
    }

    private fun endSessionSecondsAgo(seconds: Long) {
        activity.getSharedPreferences("lorralor", Context.MODE_PRIVATE).edit()
            .putLong("SESSION_END_TIME", System.currentTimeMillis() / 1000 - seconds).commit()
    }

    @Test
    fun sessionIdleForMoreThanTenMinutesIsRenewedOnForeground() {
        ActivityProviderHolder.registerProvider { activity }
        KmmIdentityManager.memberSn = "guid-1"
        KmmIdentityManager.npToken = "np-token"
        SessionManager.startSession()
        val first = SessionManager.sessionId

        // idle for just under ten minutes (the clock may pass a second while the test runs): the session goes on
        endSessionSecondsAgo(595)
        assertFalse(SessionManager.isSessionExpired())
        SessionManager.onAppForeground()
        assertEquals(first, SessionManager.sessionId)

        // idle for longer: the session has expired, and coming back starts a new one
        endSessionSecondsAgo(700)
        assertTrue(SessionManager.isSessionExpired())
        SessionManager.onAppForeground()
        assertNotEquals(first, SessionManager.sessionId)
        assertFalse(SessionManager.isSessionExpired())
        assertEquals(SessionManager.sessionId, RuntimeEnvironment.getApplication()
            .getSharedPreferences("lorralor", Context.MODE_PRIVATE).getString("SESSION_ID", null))
    }
}
