package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all three fields are present.
 */
@Serializable
data class KmmJob (
    val commandID: String,
    val isOneTimeTrigger: Boolean,
    val action: KmmCommandAction
)

/** A job as the app-test job listener names it. */
typealias JobItem = KmmJob
