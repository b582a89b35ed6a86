package com.callalin.core.session

import com.callalin.core.android.NXPApplicationStartProvider
import com.callalin.core.preference.SecureSharedPreference
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NXToySessionManagerTest {

    private val manager = NXToySessionManager.getInstance()

    /** Drops the session held in memory, as a process restart would. */
    private fun restart() {
        NXToySessionManager::class.java.getDeclaredField("session").apply { isAccessible = true }.set(manager, null)
    }

    @Before
    fun setUp() {
        // What Android does for the manifest's provider when the host's process starts (Robolectric does not).
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
        restart()
    }

    @Test
    fun sessionIsSavedRestoredUpdatedAndDiscarded() {
        val events = mutableListOf<String>()
        val observer = object : NXPToySessionObserver {
            override fun onUpdate(session: NXToySession) { events += "update:${session.nptoken}" }
            override fun onChange(session: NXToySession?) { events += "change:${session?.userId}" }
        }
        manager.addToySessionObserver(observer)

        manager.onUpdateUser(NXToySession().apply { userId = "1001"; nptoken = "token-1"; type = 9 })
        restart()
        assertEquals("1001", manager.session.userId)
        assertEquals(9, manager.session.type)
        assertEquals(1001L, manager.authRequestCredential.npsn)

        // Another account's credential serves the requests until it is discarded; the session stays.
        manager.onUpdateCredential(NXPAuthRequestCredential("2002", "token-3"))
        assertEquals(2002L, manager.authRequestCredential.npsn)
        assertEquals("1001", manager.validSession!!.userId)
        manager.onDiscardCredential()
        assertEquals(1001L, manager.authRequestCredential.npsn)

        manager.onUpdateUser(NXToySession().apply { userId = "1001"; nptoken = "token-2"; type = 9 })
        manager.onUpdateUser(null)
        restart()
        assertNull(manager.validSession)
        manager.removeToySessionObserver(observer)
        assertEquals(listOf("change:1001", "update:token-2", "change:null"), events)
    }

    @Test
    fun unreadableSavedSessionCountsAsSignedOut() {
        SecureSharedPreference(RuntimeEnvironment.getApplication(), NXToySessionManager.PREFERENCE_NAME)
            .edit().putString(NXToySessionManager.KEY_SESSION, "{not json").commit()
        assertTrue(manager.session.isEmpty)
        assertNull(manager.validSession)
    }
}
