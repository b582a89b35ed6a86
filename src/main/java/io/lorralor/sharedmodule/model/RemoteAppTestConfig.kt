/*
 * Turns a JSON object into a typed remote test configuration. The init block reads each key
 * through private helpers that share the network manager's JSON instance. Flags and counters fall
 * back to fixed defaults, while other values become null or an empty list. Two flags take a
 * non-null override from the data manager first. Building an instance also writes the decoded
 * participant and user id into the identity manager, so construction has side effects. Equality,
 * hash and string form depend only on the raw JSON.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

data class RemoteAppTestConfig(
    val data: JsonObject?
) {
    var internalTester: Boolean
    var hideHoverButton: Boolean
    var screenCaptureAllowed: Boolean
    var screenStreamAllowed: Boolean
    var microphoneAllowed: Boolean
    var cameraStreamAllowed: Boolean
    var forceBlockScreenRecording: Boolean
    var allowUserToDeclineRecording: Boolean
    var blockEmulator: Boolean
    var touchpointAllowed: Boolean
    var sessionCount: Long
    var defaultStreamLengthMin: Long
    var totalSessionTime: Long
    var iosBuildNumber: Int = 0
    var androidBuildNumber: Int = 0

    var mobileUx: MobileUX?
    var mobileUxCompletion: MobileUxCompletion?
    var updatedParticipant: CampaignParticipant?
    var gateType: String?
    var sessionBasedSurveyPacks: List<SurveyPack>?
    var timeBasedSurveyPacks: List<SurveyPack>?
    var permissions: List<String>?
    var participantId: String?
    var userId: String?
    var campaignId: String?
    var taskDeepLink: String?
    var announcementDeepLink: String?
    var screenName: String?
    var campaignName: String?
    var statusResult: StatusResult?

    var quickFeedbacks: List<Feedback>

    val hasQuickFeedbacks: Boolean
        get() = quickFeedbacks.isNotEmpty()

    init {
        internalTester = decodeValueOrDefault(data, "isInternalTester", false)
        // When KmmRemoteAppTestDataManager.enabled is non-null it wins, and the JSON key is read
        // only when it is null.
        hideHoverButton = KmmRemoteAppTestDataManager.enabled ?: decodeValueOrDefault(data, "hideHoverButton", false)
        screenCaptureAllowed = decodeValueOrDefault(data, "isScreenCaptureAllowed", false)
        // Same override rule as above, using the data manager's visible value in place of the JSON
        // key.
        screenStreamAllowed = KmmRemoteAppTestDataManager.visible ?: decodeValueOrDefault(data, "isScreenStreamAllowed", false)
        microphoneAllowed = decodeValueOrDefault(data, "isMicrophoneAllowed", false)
        cameraStreamAllowed = decodeValueOrDefault(data, "isCameraStreamAllowed", false)
        forceBlockScreenRecording = decodeValueOrDefault(data, "forceBlockScreenRecording", false)
        allowUserToDeclineRecording = decodeValueOrDefault(data, "allowUserToDeclineRecording", false)
        blockEmulator = decodeValueOrDefault(data, "blockEmulator", false)
        touchpointAllowed = decodeValueOrDefault(data, "isTouchpointAllowed", false)
        sessionCount = decodeValueOrDefault(data, "sessionCount", 0)
        // A missing key gives 120, and an explicit JSON null also gives 120 because
        // decodeValueOrDefault decodes with a nullable type.
        defaultStreamLengthMin = decodeValueOrDefault(data, "defaultStreamLengthMin", 120)
        totalSessionTime = decodeValueOrDefault(data, "totalSessionTime", 0)
        // Both build numbers stay 0 unless this key exists, and a map lacking "ios" or "android"
        // leaves that one at 0. Values that are not integers make the decode throw instead of
        // defaulting.
        data?.get("minimumTestBuildNumber")?.let { element ->
            val map = KmmNetworkManager.json.decodeFromJsonElement<Map<String, Int>>(element)
            iosBuildNumber = map["ios"] ?: 0
            androidBuildNumber = map["android"] ?: 0
        }

        mobileUx = decodeValue(data, "mobileUX")
        mobileUxCompletion = decodeValue(data, "mobileUXCompletion")
        updatedParticipant = decodeValue(data, "updatedParticipant")
        gateType = decodeValue(data, "gateType")
        // This runs on every construction and passes updatedParticipant even when it decoded to
        // null.
        KmmIdentityManager.updateCurrentUser(updatedParticipant)
        sessionBasedSurveyPacks = decodeList(data, "sessionBasedSurveyPacks")
        timeBasedSurveyPacks = decodeList(data, "timeBasedSurveyPacks")
        permissions = decodeList(data, "permissions")
        participantId = decodeValue(data, "participantId")
        userId = decodeValue(data, "userId")
        // Each new config overwrites objectId with userId, which may be null.
        KmmIdentityManager.objectId = userId
        campaignId = decodeValue(data, "campaignId")
        taskDeepLink = decodeValue(data, "taskDeepLink")
        announcementDeepLink = decodeValue(data, "announcementDeepLink")
        screenName = decodeValue(data, "screenName")
        campaignName = decodeValue(data, "campaignName")
        statusResult = decodeValue(data, "statusResult")
        // Stays non-null because decodeList returns an empty list when the key is absent or not an
        // array.
        quickFeedbacks = decodeList(data, "quickFeedbacks")
    }

    /**
     * Two configs count as equal when their source JSON matches, whatever has since been assigned
     * to the var properties.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteAppTestConfig) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "LogInData(data=$data)"
    }

    /**
     * Returns null when obj is null or the key is absent; a present element is decoded as T, and a
     * mismatch raises the serializer's exception.
     */
    private inline fun <reified T> decodeValue(obj: JsonObject?, key: String): T? {
        return obj?.get(key)?.let { element ->
            KmmNetworkManager.json.decodeFromJsonElement<T>(element)
        }
    }

    // Decodes with a nullable serializer so that an explicit JSON null falls back to the default
    private inline fun <reified T> decodeValueOrDefault(obj: JsonObject?, key: String, default: T): T {
        return decodeValue<T?>(obj, key) ?: default
    }

    private inline fun <reified T> decodeList(obj: JsonObject?, key: String): List<T> {
        // A null obj, a missing key or a non-array value such as JSON null all yield an empty
        // list.
        val array = obj?.get(key) as? JsonArray ?: return emptyList()
        // mapNotNull drops any element that decodes to null.
        return array.mapNotNull { element ->
            KmmNetworkManager.json.decodeFromJsonElement<T>(element)
        }
    }
}
