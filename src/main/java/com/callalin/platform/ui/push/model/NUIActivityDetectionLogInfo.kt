/*
 * Holds the details of one activity-detection push for logging. Each action defaults to "UNKNOWN"
 * until it is set. getActionInfo joins the two actions, so "A" and "B" give "A -> B". toString
 * returns the record as JSON, or "{}" if serialization returns null.
 */
package com.callalin.platform.ui.push.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Activity detection log info
 */
data class NUIActivityDetectionLogInfo(
    val isActivityDetection: Boolean = false,
    val serverToClientTime: String = "",

    var notificationTime: String = "",
    var previousActionInfo: String = "UNKNOWN",
    var afterActionInfo: String = "UNKNOWN",
    var isPushTimeout: Boolean = false
) {
    fun getActionInfo() = "$previousActionInfo -> $afterActionInfo"

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
