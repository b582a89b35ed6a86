package com.callalin.platform.ui.push.model

/**
 * Activity detection trigger info
 */
data class NUIActivityDetectionCondition(
    val before: String,
    val after: String,
    var isPreviousActivityDetected: Boolean = false
)
