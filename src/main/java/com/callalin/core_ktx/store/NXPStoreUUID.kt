/*
 * Yields a UUID that persists across launches: on first access the companion reuses the value
 * stored in NXPStorePreference or creates a random one, writes it back, and caches it. If
 * NXPStorePreference isn't initialized yet, the read is empty and the fresh UUID cannot be saved.
 */
package com.callalin.core_ktx.store

import com.callalin.core_ktx.core.log.ToyLog
import java.util.UUID

internal class NXPStoreUUID {

    private fun getNexonStoreUUID(): String {
        val storeUUIDFromPreference = getPreferenceUUID()
        if (storeUUIDFromPreference != null) {
            save(storeUUIDFromPreference)
            return storeUUIDFromPreference
        }

        val storeUUID = getRandomUUID()
        save(storeUUID)
        return storeUUID
    }

    private fun getPreferenceUUID(): String? {
        val uuid = NXPStorePreference.uuid
        if (uuid.isEmpty()) {
            return null
        }

        ToyLog.dd("get storeUUID form Preference.")
        return uuid
    }

    private fun getRandomUUID(): String {
        ToyLog.dd("create storeUUID.")
        return UUID.randomUUID().toString()
    }

    private fun save(uuid: String) {
        if (uuid.isNotEmpty()) {
            val result = setValue(uuid)
            ToyLog.dd("Save StoreUUID for Preference. result:$result")
        }
    }

    private fun setValue(uuid: String): Boolean {
        return NXPStorePreference.setUUID(uuid)
    }

    companion object {

        val uuid: String
            get() = storeUUID

        /**
         * Evaluated once with the companion, so the process keeps this value even if the stored
         * one changes.
         */
        private val storeUUID: String = NXPStoreUUID().getNexonStoreUUID().also {
            ToyLog.dd("storeUUID:$it")
        }
    }
}
