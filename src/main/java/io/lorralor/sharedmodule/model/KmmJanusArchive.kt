/*
 * Serializable record holding an optional interview session, its request and a status, each null
 * when absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmJanusArchive(
    val interviewSession: KmmInterviewSession? = null,
    val interviewRequest: InterviewRequest? = null,
    val status: String? = null,
): KmmParseObject()
