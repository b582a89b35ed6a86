/*
 * Serializable record whose answerFrom defaults to null and both flags to false.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmDependency (
        val answerFrom: String? = null,
        val include: Boolean = false,
        val forceInclude: Boolean = false
)
