package com.callalin.datasdk.log

import java.util.concurrent.ConcurrentHashMap

/**
 * A custom log that is sent once per type in this process.
 */
class NXPOnlyOnceLog(logType: String?, summaryType: Int, logBody: MutableMap<String, Any?>?) :
    NXPLog(true, logType, summaryType, logBody) {

    companion object {
        private val sentTypes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    /**
     * Records the type; true when it was not recorded before.
     */
    fun checkAndSetOnlyOnceType(type: String?): Boolean = sentTypes.add(type ?: "null_type")
}
