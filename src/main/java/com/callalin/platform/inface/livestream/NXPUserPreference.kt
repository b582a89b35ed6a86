/*
 * Stores livestream settings in a private SharedPreferences file named Livestream, which
 * initialize opens. Until initialize has run, every setter does nothing and every getter returns
 * its default. All setters go through one synchronized generic writer that picks the put call from
 * the value's runtime type. Doubles are stored and read back as their raw 64-bit pattern in a
 * long.
 */
package com.callalin.platform.inface.livestream

import android.content.Context
import android.content.SharedPreferences

object NXPUserPreference {

    private var preference: SharedPreferences? = null

    // Doubles are stored as their raw long bits.
    @Synchronized
    private fun <T> setPreference(s: String, value: T) {
        val edit: SharedPreferences.Editor = preference?.edit() ?: return

        // Dispatches on the runtime type. A Double such as 1.0 is written as the long
        // 4607182418800017408, and any unsupported type returns without writing anything.
        when (value) {
            is String -> edit.putString(s, value)
            is Int -> edit.putInt(s, value)
            is Long -> edit.putLong(s, value)
            is Float -> edit.putFloat(s, value)
            is Boolean -> edit.putBoolean(s, value)
            is Double -> edit.putLong(s, value.toRawBits())
            else -> return
        }

        edit.commit()
        edit.apply()
    }

    fun initialize(context: Context) {
        preference = context
            .getSharedPreferences("Livestream", Context.MODE_PRIVATE)
    }

    fun setValue(key: String, value: String) {
        setPreference(key, value)
    }

    fun getValue(key: String, defaultValue: String): String {
        return preference?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * The value passed as defaultValue is the value that gets stored.
     */
    fun setValue(key: String, defaultValue: Int) {
        setPreference(key, defaultValue)

    }

    fun getValue(key: String, defaultValue: Int): Int {
        return preference?.getInt(key, defaultValue) ?: defaultValue
    }

    fun setValue(key: String, defaultValue: Long) {
        setPreference(key, defaultValue)

    }

    fun getValue(key: String, defaultValue: Long): Long {
        return preference?.getLong(key, defaultValue) ?: defaultValue
    }

    fun setValue(key: String, defaultValue: Double) {
        setPreference(key, defaultValue)
    }

    fun getValue(key: String, defaultValue: Double): Double {
        // The default is converted to raw bits as well, so a missing key decodes back to the same
        // default Double.
        return preference?.getLong(key, defaultValue.toRawBits())?.let { Double.fromBits(it) } ?: defaultValue
    }
}
