/*
 * Holds a deserialized push payload. At construction it maps the type string to a
 * PushNotificationType, and sets noDestination when type is missing or unknown. It also fills
 * alert and badge from the nested aps payload.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmPushNotification(
    val type: String? = null,
    val aps: ApsPayload? = null,
    val chatSessionId: String? = null,
    val gigId: String? = null,
    val campaignId: String? = null,
    val interviewId: String? = null,
    val inviteSettingId: String? = null,
    val campaignItemId: String? = null,
    val mobileuxId: String? = null,
    val surveyPackId: String? = null,
    val postId: String? = null,
    val commentId: String? = null,
    val whoAmI: String? = null,
    val uid: String? = null,
    val fromUserId: String? = null,
    val title: String? = null,
    var alert: String? = null,
    var badge: Int = 0
) {
    /**
     * Set only in init, and left null whenever noDestination becomes true.
     */
    var pushType: PushNotificationType? = null
    var noDestination: Boolean = false

    init {
        type?.let {
            when (it) {
                "suspend" -> {
                    pushType = PushNotificationType.SUSPEND
                }
                "survey" -> {
                    pushType = PushNotificationType.SURVEY
                }
                "mobileux" -> {
                    pushType = PushNotificationType.MOBILE_UX
                }
                "campaign" -> {
                    // The wire value "campaign" maps to PROJECT, and "request" maps to INTERVIEW.
                    pushType = PushNotificationType.PROJECT
                }
                "gig" -> {
                    pushType = PushNotificationType.GIG
                }
                "chat" -> {
                    pushType = PushNotificationType.CHAT
                }
                "forum" -> {
                    pushType = PushNotificationType.FORUM
                }
                "announcement" -> {
                    pushType = PushNotificationType.ANNOUNCEMENT
                }
                "request" -> {
                    pushType = PushNotificationType.INTERVIEW
                }
                else -> {
                    // Any unlisted value, such as "promo", leaves pushType null.
                    noDestination = true
                }
            }
        } ?: run { noDestination = true }
        // Replaces the constructor alert only when aps.alert is non-null.
        aps?.alert?.let { alert = it }
        // Replaces badge whenever aps exists, even when its badge is 0.
        aps?.let { badge = it.badge }
    }

    fun isCustomer(): Boolean {
        // A null or empty whoAmI counts as customer, so "" gives true and "admin" gives false.
        return whoAmI.isNullOrEmpty() || whoAmI == "customer"
    }
}
