/*
 * Serializable completion record whose question pack defaults to null when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmProfilingQuestionPackCompletion(
    val profilingQuestionPack: KmmProfilingQuestionPack? = null
) : KmmParseObject()
