/*
 * Persists a license key and a UUID in one private SharedPreferences file. initialize must run
 * first; before it, both getters return an empty string and both setters return false. Writes go
 * through putString, which refuses empty values and commits synchronously, returning the write
 * result.
 */
package com.callalin.core_ktx.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

internal object NXPStorePreference {

    private const val ONESTORE_LICENSE_KEY = "com.callalin.platform.store.internal.ONESTORE_LICENSE"
    private const val UUID_KEY = "com.callalin.platform.store.internal.uuid"

    private var preference: StorePreference? = null

    val licenseKeyForOneStore: String
        get() = preference?.getString(ONESTORE_LICENSE_KEY, "") ?: ""

    val uuid: String
        get() = preference?.getString(UUID_KEY, "") ?: ""

    fun initialize(context: Context) {
        // Calling again replaces the wrapper, but the file name stays the same, so stored values
        // carry over.
        preference = StorePreference(context = context)
    }

    fun setLicenseKeyForOneStore(licenseKey: String) = preference?.putString(ONESTORE_LICENSE_KEY, licenseKey) ?: false

    fun setUUID(uuid: String): Boolean {
        return preference?.putString(UUID_KEY, uuid) ?: false
    }

    private class StorePreference(context: Context) {
        private val preference: SharedPreferences =
            context.getSharedPreferences("com.callalin.platform.store.internal.preferences.APP_SETTINGS", Context.MODE_PRIVATE)

        fun getString(key: String, defValue: String? = null): String? {
            return preference.getString(key, defValue)
        }

        @SuppressLint("ApplySharedPref")
        fun putString(key: String, value: String?): Boolean {
            // Null or empty values return false without writing, so a setter cannot clear a stored
            // key.
            if (value.isNullOrEmpty()) {
                return false
            }
            return preference.edit().putString(key, value).commit()
        }
    }
}
