/*
 * Serializable record of an interview session's times, request, room and id.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let payloads omit any field and still deserialize.
 */
@Serializable
data class KmmInterviewSession(
    val startTime: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val interviewRequest: InterviewRequest? = null,
    val janusRoom: KmmJanusRoom? = null,
    val sessionId: String? = null
): KmmParseObject() {

}
