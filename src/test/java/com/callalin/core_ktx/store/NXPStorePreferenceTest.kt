package com.callalin.core_ktx.store

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NXPStorePreferenceTest {
    @Test
    fun storesUuidAndSkipsEmptyValues() {
        NXPStorePreference.initialize(RuntimeEnvironment.getApplication())
        assertTrue(NXPStorePreference.setUUID("uuid-1"))
        assertFalse(NXPStorePreference.setUUID(""))
        assertEquals("uuid-1", NXPStorePreference.uuid)
    }
}
