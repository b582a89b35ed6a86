package com.callalin.core.android

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NXPApplicationConfigManagerTest {

    @Before
    fun setUp() {
        // What Android does for the manifest's provider when the host's process starts (Robolectric does not).
        Robolectric.setupContentProvider(NXPApplicationStartProvider::class.java)
    }

    @Test
    fun readsTheShippedSettings() {
        val manager = NXPApplicationConfigManager.getInstance()
        assertEquals("google", manager.storeType)
        assertEquals(NXPApplicationConfigInterface.ServerEnvironment.Live, manager.serverEnvironment)
        assertEquals("", manager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt))
    }

    @Test
    fun hostValuesPointServersAtThisMachine() {
        val application = RuntimeEnvironment.getApplication()
        val metaData = shadowOf(application.packageManager)
            .getInternalMutablePackageInfo(application.packageName).applicationInfo!!.metaData
        metaData.putString("com.callalin.platform.ServiceID", "1234")
        metaData.putString("com.callalin.platform.ServerURL.Bolt", "http://127.0.0.1:8080/")
        metaData.putString("com.callalin.platform.ServerEnvironment", "qa")

        val manager = NXPApplicationConfigManager.getInstance()
        manager.initialize(NXPApplicationManager.getInstance())

        assertEquals("1234", manager.serviceId)
        // The trailing slash is dropped, as request paths start with one.
        assertEquals("http://127.0.0.1:8080", manager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt))
        assertEquals(NXPApplicationConfigInterface.ServerEnvironment.QA, manager.serverEnvironment)

        metaData.putString("com.callalin.platform.ServerEnvironment", "staging")
        manager.initialize(NXPApplicationManager.getInstance())
        // An unknown environment falls back to Live.
        assertEquals(NXPApplicationConfigInterface.ServerEnvironment.Live, manager.serverEnvironment)
    }
}
