/*
 * Turns an interview request into a display status and then into a map describing what the
 * interview card should show. resolveStatus derives a KmmInterviewStatus from the request's type,
 * state, per-customer response state, attendee and participant lists and times compared with the
 * current epoch seconds. getInterviewActions maps a status to a message string, up to two button
 * descriptors, a reject flag and a bottom section filled by addBottomSection. The other helpers
 * sort a status into coarser groups, a type or a label. The class keeps no state, so its methods
 * can be called in any order; the companion holds the map key names and decline-reason lists.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.model.InterviewRequest

class KmmInterviewParser {

    /**
     * Writes the bottom-section entries into the given map in place. With showInterviewGuideline
     * false, only a project-details title, description and action are set. With it true, Android
     * fills slots 1 and 2 (how-to, then project details) and ignores hasPrecallGuideline. Other
     * platforms fill slots 2 and 3 and put the pre-call check in slot 1 only when
     * hasPrecallGuideline is true; otherwise slot 1 stays absent. The literal keys equal the
     * BOTTOM_* constants in the companion, so renaming one means renaming both.
     */
    private fun addBottomSection(map: HashMap<String, Any>, showInterviewGuideline: Boolean, hasPrecallGuideline: Boolean) {
        if (showInterviewGuideline) {
            map.put("bottomTitle", "common_msg_get_ready_for_video_interview")

            if (Platform.isAndroid()) {
                map.put("bottomDesc1", "common_msg_how_to_interview")
                map.put("bottomFirstAction", "common_text_how_to_interview")

                map.put("bottomDesc2", "common_msg_check_project_details")
                map.put("bottomSecondAction", "common_text_check_project_details")
            } else {
                if (hasPrecallGuideline) {
                    map.put("bottomDesc1", "common_msg_check_camera_mic_pre_call")
                    map.put("bottomFirstAction", "common_text_start_precall_test")
                }

                map.put("bottomDesc2", "common_msg_how_to_interview")
                map.put("bottomSecondAction", "common_text_how_to_interview")

                map.put("bottomDesc3", "common_msg_check_project_details")
                map.put("bottomThirdAction", "common_text_check_project_details")
            }
        } else {
            map.put("bottomTitle", "common_text_check_project_details")
            map.put("bottomDesc1", "common_msg_check_project_details")
            map.put("bottomFirstAction", "common_text_check_project_details")
        }
    }

    /**
     * Builds a new map on each call. A key that is missing means the UI element is absent; for
     * example, INTERVIEW_EXPIRED yields no FIRST_ACTION_KEY and no HAS_REJECT_ACTION_KEY. A null
     * request leaves interviewType and device null, so the desktop and focus-group checks fail and
     * the default messages are used.
     */
    fun getInterviewActions(request: InterviewRequest?, status: KmmInterviewStatus?): HashMap<String, Any> {
        val actionMaps = hashMapOf<String, Any>()
        val interviewType = request?.interviewType
        val device = request?.device

        when (status) {
            KmmInterviewStatus.INTERVIEW_UPCOMING -> {
                // Only the exact string "desktop" selects the desktop message; null or any other
                // device falls through.
                if (device == "desktop") {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_join_interview_using_desktop")
                } else {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_waiting_for_interview_start")
                }

                // This is the only button built as disabled, and the only title taken from
                // Platform.buildPlatformCode rather than a fixed string.
                actionMaps.put(FIRST_ACTION_KEY, mapOf(
                        "title" to Platform.buildPlatformCode("text_starts_in"),
                        "enabled" to false, "bgColor" to "base2GrayColor", "textColor" to "baseTextColor"
                ))
                actionMaps.put(HAS_REJECT_ACTION_KEY, true)

                addBottomSection(actionMaps, true, true)
            }

            KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
                actionMaps.put(ACTION_STRING_KEY, "common_msg_waiting_for_reschedule_request")
                actionMaps.put(FIRST_ACTION_KEY, mapOf(
                        "title" to "common_text_reschedule",
                        "enabled" to true, "bgColor" to "baseTextColor", "textColor" to "reverseTextColor"
                ))
                actionMaps.put(HAS_REJECT_ACTION_KEY, true)

                addBottomSection(actionMaps, true, true)
            }

            KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT -> {
                // Focus-group invitations get no reschedule button, so FIRST_ACTION_KEY stays
                // absent and only the accept button in the second slot is shown.
                if (interviewType == "focus group") {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_invited_to_focus_group")
                } else {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_invited_to_interview")

                    actionMaps.put(FIRST_ACTION_KEY, mapOf(
                            "title" to "common_text_reschedule",
                            "enabled" to true, "bgColor" to "baseTextColor", "textColor" to "reverseTextColor"
                    ))
                }

                actionMaps.put(SECOND_ACTION_KEY, mapOf(
                        "title" to "common_text_accept",
                        "enabled" to true, "bgColor" to "primaryColor", "textColor" to "whiteColor"
                ))
                actionMaps.put(HAS_REJECT_ACTION_KEY, true)

                // Passes hasPrecallGuideline false, so on non-Android platforms bottomDesc1 and
                // bottomFirstAction are not set for this status.
                addBottomSection(actionMaps, true, false)
            }

            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> {
                actionMaps.put(ACTION_STRING_KEY, "common_msg_confirm_revised_schedule")

                // The reschedule button is added unless interviewType equals "focus group". A null
                // type (for example, a null request) also gets it, and an empty string passes both
                // clauses.
                if (interviewType?.isEmpty() == true || interviewType != "focus group") {
                    actionMaps.put(FIRST_ACTION_KEY, mapOf(
                            "title" to "common_text_reschedule",
                            "enabled" to true, "bgColor" to "baseTextColor", "textColor" to "reverseTextColor"
                    ))
                }
                actionMaps.put(SECOND_ACTION_KEY, mapOf(
                        "title" to "common_text_accept",
                        "enabled" to true, "bgColor" to "primaryColor", "textColor" to "whiteColor"
                ))
                actionMaps.put(HAS_REJECT_ACTION_KEY, true)

                addBottomSection(actionMaps, true, true)
            }

            // No HAS_REJECT_ACTION_KEY entry is set here, and the bottom section is reduced to
            // project details.
            KmmInterviewStatus.INTERVIEW_UNRATED -> {
                actionMaps.put(ACTION_STRING_KEY, "common_msg_interview_ended")
                actionMaps.put(FIRST_ACTION_KEY, mapOf(
                        "title" to "common_text_rate_your_experience",
                        "enabled" to true, "bgColor" to "baseTextColor", "textColor" to "reverseTextColor"
                ))

                addBottomSection(actionMaps, false, false)
            }

            KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
                if (device == "desktop") {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_join_interview_using_desktop")
                } else {
                    actionMaps.put(ACTION_STRING_KEY, "common_msg_you_can_join_interview_now")
                }

                // There is no reject entry for this status, unlike the other upcoming statuses.
                actionMaps.put(FIRST_ACTION_KEY, mapOf(
                        "title" to "common_text_join_interview",
                        "enabled" to true, "bgColor" to "primaryColor", "textColor" to "whiteColor"
                ))

                addBottomSection(actionMaps, true, false)
            }

            KmmInterviewStatus.INTERVIEW_EXPIRED -> {
                // Expired and past statuses carry only a message and the project-details bottom
                // section, with no buttons.
                actionMaps.put(ACTION_STRING_KEY, "common_msg_interview_invitation_expired")
                addBottomSection(actionMaps, false, false)
            }

            KmmInterviewStatus.INTERVIEW_PAST -> {
                actionMaps.put(ACTION_STRING_KEY, "common_msg_interview_ended")
                addBottomSection(actionMaps, false, false)
            }

            else -> {
                // Covers a null status, INTERVIEW_UNKNOWN_STATUS and any status not matched above,
                // all of which show the select-schedule button.
                actionMaps.put(ACTION_STRING_KEY, "common_msg_invited_to_interview")
                actionMaps.put(FIRST_ACTION_KEY, mapOf(
                        "title" to "common_text_select_schedule",
                        "enabled" to true, "bgColor" to "primaryColor", "textColor" to "whiteColor"
                ))
                actionMaps.put(HAS_REJECT_ACTION_KEY, true)

                addBottomSection(actionMaps, true, false)
            }
        }

        return actionMaps
    }

    /**
     * Collapses the five INTERVIEW_UPCOMING* variants into one type. Anything not listed,
     * including INTERVIEW_UNKNOWN_STATUS, is reported as INTERVIEW_EXPIRED and cannot be told
     * apart from a real expiry.
     */
    fun toStatusType(status: KmmInterviewStatus): KmmInterviewStatusType {
        return when (status) {
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, KmmInterviewStatus.INTERVIEW_UPCOMING,
            KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
                KmmInterviewStatusType.INTERVIEW_UPCOMING
            }

            KmmInterviewStatus.INTERVIEW_UNRATED -> KmmInterviewStatusType.INTERVIEW_UNRATED

            KmmInterviewStatus.INTERVIEW_PAST -> KmmInterviewStatusType.INTERVIEW_PAST

            KmmInterviewStatus.INTERVIEW_EXPIRED -> KmmInterviewStatusType.INTERVIEW_EXPIRED

            else -> KmmInterviewStatusType.INTERVIEW_EXPIRED
        }
    }

    /**
     * True only for join, need-accept and negotiation-need-accept. Plain upcoming and
     * waiting-for-confirmation return false even though they are upcoming.
     */
    fun isActionable(status: KmmInterviewStatus): Boolean {
        return listOf(
            KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW, KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
        ).contains(status)
    }

    fun isUnrated(status: KmmInterviewStatus): Boolean {
        return status == KmmInterviewStatus.INTERVIEW_UNRATED
    }

    /**
     * Lists the same five statuses that toStatusType maps to INTERVIEW_UPCOMING; keep the two in
     * step when adding a status.
     */
    fun isUpcoming(status: KmmInterviewStatus): Boolean {
        return listOf(
            KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION, KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW,
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT, KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
            KmmInterviewStatus.INTERVIEW_UPCOMING
        ).contains(status)
    }

    /**
     * Returns null for statuses without a label, such as INTERVIEW_UNKNOWN_STATUS.
     */
    fun getStatusLabel(status: KmmInterviewStatus): String? {
        return when (status) {
            KmmInterviewStatus.INTERVIEW_UPCOMING -> "common_text_upcoming"
            KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> "common_text_upcoming"
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT -> "common_text_action_required"
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> "common_text_action_required"
            KmmInterviewStatus.INTERVIEW_UNRATED -> "common_text_rate_your_experience"
            KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> "common_text_join_interview_now"
            KmmInterviewStatus.INTERVIEW_EXPIRED -> "common_text_expired"
            KmmInterviewStatus.INTERVIEW_PAST -> "common_text_finished"
            else -> null
        }
    }

    /**
     * Splits on interviewType: "focus group" reads this customer's entry in responseStates, and
     * every other type reads request.state. Offsets are in seconds, because currentTime is
     * epochSeconds: 600 is 10 min, 900 is 15, 1800 is 30 and 3600 is 60. A missing start or end
     * becomes 0, which makes every "time + offset < currentTime" test true; for example, a
     * confirmed focus group with no endTime gets 0 + 3600 < now and resolves to PAST.
     */
    fun resolveStatus(request: InterviewRequest?, customerId: String?, userId: String): KmmInterviewStatus {
        if (request == null) return KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
        // A missing attendee or participant list counts as false rather than failing.
        val isAttended = request.attendeeIds?.contains(userId) == true
        val isParticipant = request.participantIds?.contains(customerId) == true
        val startTime = request.scheduledStart?.epoch ?: 0L
        val endTime = request.endTime?.epoch ?: 0L
        // The deadline stays nullable, so deadline expiry applies only when a deadline exists and
        // deadlineEnforced is true.
        val deadline = request.responseDeadline?.epoch
        val isDeadlineEnforced = request.deadlineEnforced
        val currentTime = DateTimeProvider.Default.dateTime.epochSeconds

        if (request.interviewType == "focus group") {
            // The request-level cancellation wins over any per-customer response: if an endReason
            // is present the result is PAST, otherwise EXPIRED.
            if (request.state == "businessCancelled") {
                return if (request.endReason != null) {
                    KmmInterviewStatus.INTERVIEW_PAST
                } else {
                    KmmInterviewStatus.INTERVIEW_EXPIRED
                }
            }

            // A null customerId skips the lookup and ends in INTERVIEW_EXPIRED via the outer else.
            val responseState = if (customerId != null) request.responseStates?.get(customerId) else null
            if (responseState != null) {
                when (responseState) {
                    "confirmed" -> {
                        // For an ended session, attendance is checked before participation, so a
                        // user in both lists gets EXPIRED. If the user is in neither list, the
                        // session decides: no session gives EXPIRED, a session without a start
                        // time gives PAST, and a started session gives UNRATED.
                        if (request.endReason == "ended" || request.endReason == "explicitly ended by business") {
                            return if (isAttended) {
                                KmmInterviewStatus.INTERVIEW_EXPIRED
                            } else if (isParticipant) {
                                KmmInterviewStatus.INTERVIEW_PAST
                            } else {
                                val session = request.session
                                if (session != null) {
                                    if (session.startTime == null) {
                                        KmmInterviewStatus.INTERVIEW_PAST
                                    } else {
                                        KmmInterviewStatus.INTERVIEW_UNRATED
                                    }
                                } else {
                                    KmmInterviewStatus.INTERVIEW_EXPIRED
                                }
                            }
                        }

                        if (isAttended) {
                            return KmmInterviewStatus.INTERVIEW_EXPIRED
                        }

                        // The end check runs before the start check, so the join window opens 10
                        // min before start and lasts until an hour after the end. For example,
                        // with now = 10000, start = 10300 and end = 12000: 13600 < 10000 is false
                        // and 10300 < 10600 is true, giving JOIN; with start = 11000 the result is
                        // UPCOMING.
                        if (endTime + 3600 < currentTime) {
                            return KmmInterviewStatus.INTERVIEW_PAST
                        } else if (startTime < currentTime + 600) {
                            return KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                        }

                        return KmmInterviewStatus.INTERVIEW_UPCOMING
                    }

                    "asked" -> {
                        // An enforced, passed deadline expires the invitation even when the start
                        // time is still ahead.
                        if (deadline != null && deadline < currentTime && isDeadlineEnforced) {
                            return KmmInterviewStatus.INTERVIEW_EXPIRED
                        }

                        // The invitation stays acceptable until 15 min after start. With start =
                        // 5000, now = 5900 gives 5900 < 5900, which is false, so NEED_ACCEPT; now
                        // = 5901 gives EXPIRED.
                        if (startTime + 900 < currentTime) {
                            return KmmInterviewStatus.INTERVIEW_EXPIRED
                        } else {
                            return KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                        }
                    }

                    "declined" -> {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    "confirmRevision" -> {
                        if (startTime + 900 < currentTime) {
                            // If it is 15 min passed
                            return KmmInterviewStatus.INTERVIEW_EXPIRED
                        } else {
                            return KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                        }
                    }

                    "businessCancelled" -> {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    else -> {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }
                }
            } else {
                return KmmInterviewStatus.INTERVIEW_EXPIRED
            }
        } else {
            // For non-focus-group types the overall request state drives the result, and
            // responseStates is not read.
            when (request.state) {
                "asked" -> {
                    if (deadline != null && deadline < currentTime && isDeadlineEnforced) {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    if (startTime + 900 < currentTime) {
                        // If it is 15 min passed
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    } else {
                        return KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
                    }
                }
                "businessCancelled" -> {
                    // This repeats the focus-group ended-session rules, but only when endReason is
                    // one of the two ended values; any other cancellation is EXPIRED.
                    if (request.endReason == "ended" || request.endReason == "explicitly ended by business") {
                        return if (isAttended) {
                            KmmInterviewStatus.INTERVIEW_EXPIRED
                        } else if (isParticipant) {
                            KmmInterviewStatus.INTERVIEW_PAST
                        } else {
                            val session = request.session

                            if (session != null) {
                                if (session.startTime == null) {
                                    KmmInterviewStatus.INTERVIEW_PAST
                                } else {
                                    KmmInterviewStatus.INTERVIEW_UNRATED
                                }
                            } else {
                                KmmInterviewStatus.INTERVIEW_EXPIRED
                            }
                        }
                    }

                    return KmmInterviewStatus.INTERVIEW_EXPIRED
                }

                "customerCancelled" -> {
                    return KmmInterviewStatus.INTERVIEW_EXPIRED
                }

                "confirmed" -> {
                    // Here a customer-ended session also counts, and a user in neither list gets
                    // UNRATED without the session check used in the focus-group branch.
                    if (request.endReason == "explicitly ended by business" || request.endReason == "ended" ||
                        request.endReason == "explicitly ended by customer") {
                        return if (isAttended) {
                            KmmInterviewStatus.INTERVIEW_EXPIRED
                        } else if (isParticipant) {
                            KmmInterviewStatus.INTERVIEW_PAST
                        } else {
                            KmmInterviewStatus.INTERVIEW_UNRATED
                        }
                    }

                    // The grace period after the end is 30 min here, not an hour, and the result
                    // is EXPIRED rather than PAST.
                    if (endTime + 1800 < currentTime) {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    } else if (startTime < currentTime + 600) {
                        return KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                    }

                    return KmmInterviewStatus.INTERVIEW_UPCOMING
                }

                "negotiating" -> {
                    // The request stays open until an hour after its end. An initiator of "biz"
                    // means this user waits for confirmation; any other initiator value means this
                    // user must accept.
                    if (endTime + 3600 < currentTime) {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    return if (request.initiator == "biz") {
                        KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }

                "confirmRevision" -> {
                    // Same rules as "negotiating"; both states are resolved identically.
                    if (endTime + 3600 < currentTime) {
                        return KmmInterviewStatus.INTERVIEW_EXPIRED
                    }

                    return if (request.initiator == "biz") {
                        KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
                    } else {
                        KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
                    }
                }

                else -> {
                    // An unrecognised state resolves to PAST, not EXPIRED as in the focus-group
                    // branch.
                    return KmmInterviewStatus.INTERVIEW_PAST
                }
            }
        }
    }

    /**
     * Differs from isUpcoming only by leaving out INTERVIEW_UPCOMING_NEED_ACCEPT;
     * INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT still returns true.
     */
    fun isUpcomingWithoutAccept(status: KmmInterviewStatus): Boolean {
        return when (status) {
            KmmInterviewStatus.INTERVIEW_UPCOMING, KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
            KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> true

            else -> false
        }
    }

    companion object {
        /**
         * These are the top-level keys of the map returned by getInterviewActions.
         */
        const val ACTION_STRING_KEY = "actionString"
        const val FIRST_ACTION_KEY = "firstAction"
        const val SECOND_ACTION_KEY = "secondAction"
        const val HAS_REJECT_ACTION_KEY = "hasRejectAction"

        /**
         * These must match the string literals written by addBottomSection, which does not use
         * these constants.
         */
        const val BOTTOM_TITLE_KEY = "bottomTitle"
        const val BOTTOM_DESC1_KEY = "bottomDesc1"
        const val BOTTOM_DESC2_KEY = "bottomDesc2"
        const val BOTTOM_DESC3_KEY = "bottomDesc3"
        const val BOTTOM_FIRST_ACTION_KEY = "bottomFirstAction"
        const val BOTTOM_SECOND_ACTION_KEY = "bottomSecondAction"
        const val BOTTOM_THIRD_ACTION_KEY = "bottomThirdAction"

        const val NOT_AVAILABLE_SLOT_MSG = "NotAvailableSlot"
        const val DECLINE_SLOT_MSG = "common_msg_interview_decline_slot"

        /**
         * Each entry lines up by index with the same position in declineReasonMessages; both lists
         * have five entries, so add, remove or reorder them together.
         */
        val declineReasons = listOf(
            "ScheduleNotWork", "CompensationNotEnough", "FaceShows", "LongSession", "Other"
        )
        val declineReasonMessages = listOf(
            "common_msg_interview_decline_schedule", "common_msg_interview_decline_compensation", "common_msg_interview_decline_face",
            "common_msg_interview_decline_long", "common_msg_interview_decline_other"
        )
    }
}
