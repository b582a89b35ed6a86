package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.model.Gig

/**
 * An interview's status for one participant and its status type, as KmmInterviewParser works
 * them out.
 */
class InterviewStatusHelper {
    private val parser = KmmInterviewParser()

    fun statusOf(interview: Gig, participantId: String, userId: String): KmmInterviewStatus? =
        parser.resolveStatus(interview, participantId, userId)

    fun typeOf(status: KmmInterviewStatus): KmmInterviewStatusType = parser.toStatusType(status)
}
