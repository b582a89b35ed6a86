package com.callalin.platform.ui.store.model

/**
 * Represents a period made of [numberOfPeriods] times the given [unit].
 */
data class NUIStorePeriod(
    val numberOfPeriods: Int,
    val unit: NUIPeriodUnit,
)
