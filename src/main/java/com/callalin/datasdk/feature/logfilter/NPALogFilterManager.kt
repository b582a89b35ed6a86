package com.callalin.datasdk.feature.logfilter

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Header fields the game asked to leave out, hash or mask.
 */
object NPALogFilterManager {

    private val filterKeys = ConcurrentHashMap<String, NXDFieldFilterType>()

    fun addFilterKey(key: String?, type: NXDFieldFilterType?): Boolean {
        if (key.isNullOrEmpty() || type == null) return false
        filterKeys[key] = type
        return true
    }

    /**
     * Returns a filtered copy: excluded keys removed, hashed values as SHA-256 hex, masked values
     * as one '*' per character. Null values are kept as they are.
     */
    fun filterCommonLogHeader(header: MutableMap<String, Any?>): MutableMap<String, Any?> {
        val filtered: MutableMap<String, Any?> = LinkedHashMap(header)
        for ((key, type) in filterKeys) {
            if (!filtered.containsKey(key)) continue
            val value = filtered[key] ?: continue
            when (type) {
                NXDFieldFilterType.NXDFieldFilterTypeExclude -> filtered.remove(key)
                NXDFieldFilterType.NXDFieldFilterTypeHashing -> filtered[key] = sha256(value.toString())
                NXDFieldFilterType.NXDFieldFilterTypeMasking -> filtered[key] = "*".repeat(value.toString().length)
            }
        }
        return filtered
    }

    private fun sha256(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
