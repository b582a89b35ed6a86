package com.callalin.core.preference

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecureSharedPreferenceTest {

    @Test
    fun valuesRoundTripEncrypted() {
        val context = RuntimeEnvironment.getApplication()
        val preferences: NPTEncryptedSharedPreferences = SecureSharedPreference(context, "secureTest")
        preferences.edit().putString("name", "secret-value").putInt("count", 3).putBoolean("flag", true).commit()

        assertEquals("secret-value", preferences.getString("name", null))
        assertEquals(3, preferences.getInt("count", 0))
        assertTrue(preferences.getBoolean("flag", false))
        assertTrue(preferences.contains("name"))

        // Neither keys nor values are stored in plain text.
        val raw = context.getSharedPreferences("secureTest", Context.MODE_PRIVATE).all
        assertFalse(raw.keys.any { it.contains("name") })
        assertFalse(raw.values.any { it.toString().contains("secret-value") })

        preferences.edit().remove("name").commit()
        assertNull(preferences.getString("name", null))
        assertEquals(7, preferences.getInt("missing", 7))
    }
}
