package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * An interview (gig) a business sends to participants.
 */
@Serializable
class InterviewRequest(
    val interviewType: String? = null,
    val device: String? = null,
    val state: String? = null,
    val endReason: String? = null,
    val initiator: String? = null,
    val attendeeIds: List<String>? = null,
    val participantIds: List<String>? = null,
    val hostIds: List<String>? = null,
    val memberIds: List<String>? = null,
    val guestIds: List<String>? = null,
    val statuses: Map<String, String>? = null,
    val scheduledStart: KmmParseDate? = null,
    val endTime: KmmParseDate? = null,
    val responseDeadline: KmmParseDate? = null,
    val deadlineEnforced: Boolean = false,
    val responseStates: Map<String, String>? = null,
    val session: KmmInterviewSession? = null,
) : KmmParseObject() {
    fun date(): KmmParseDate? = scheduledStart
}

typealias Gig = InterviewRequest
