package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.MobileUX
import io.lorralor.sharedmodule.model.MobileUxCompletion
import kotlinx.serialization.decodeFromString

internal object KmmMobileUXManager {

    // Compares the task count of a MobileUX with the number of entries in a completion result.
    fun sameCollectionSize(likertScales: MobileUX?,
                           sIdAndIdList: MobileUxCompletion?
    ) : Boolean {
        // Elvis binds tighter than ==, so each side falls back to 0 on its own. A null MobileUX,
        // or null tasks, counts as 0, so two nulls or null versus an empty completions list
        // compare equal.
        return likertScales?.tasks?.size ?: 0 == sIdAndIdList?.completions?.size ?: 0
    }

    /**
     * Save MobileUX task's completion status
     *
     * @param mobileUxId: MobileUX Id
     * @param mobileUxTaskId: Task Id
     * @param participantId: Participant Id
     * @param sId: sId of Task
     * @param startTime: Task's start time
     * @param endTime: Task's end time
     * @param isTaskCompletion: Whether the task was completed
     * @param userId
     * return MobileUxCompletion
     */
    suspend fun mobileUXTaskCompletion(
        mobileUxId: String?,
        mobileUxTaskId: String?,
        participantId: String?,
        sId: String?,
        startTime: Long = 0,
        endTime: Long = 0,
        isTaskCompletion: Boolean = false,
        userId: String?
    ): MobileUxCompletion? {
        // The APP system calls KmmParseCloud directly. Every other system type goes through the
        // remote app-test network.
        return when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmParseCloud.mobileUXTaskCompletion(
                mobileUxId, mobileUxTaskId , participantId, sId,
                startTime, endTime, isTaskCompletion
            )
            else -> {
                val json = KmmNetworkManager.json
                // Keys match the APP call's arguments. Null IDs are still passed to
                // buildParameters.
                val parameters = KmmParseCloud.buildParameters(
                    mapOf(
                        "mobileUxId" to mobileUxId,
                        "mobileUxTaskId" to mobileUxTaskId,
                        "participantId" to participantId,
                        "sId" to sId,
                        "startTime" to startTime,
                        "endTime" to endTime,
                        "isTaskCompletion" to isTaskCompletion
                    )
                )
                val result = KmmRemoteAppTestNetwork.sendHttpRequest("MobileUxTaskCompletion", parameters)
                // decodeFromString throws if the response is not a valid MobileUxCompletion, so
                // this branch never returns null.
                json.decodeFromString<MobileUxCompletion>(result)
            }
        }
    }

    /**
     * Save MobileUX completion status
     *
     * @param mobileUxId
     * @param participantId
     * @param sIdArr
     * @param userId
     * return MobileUxCompletion
     */
    suspend fun mobileUxCompletion(
        mobileUxId: String?,
        participantId: String?,
        sIdArr: List<String>?,
        userId: String?
    ): MobileUxCompletion? {
        return when (KmmIdentityManager.systemType) {
            KmmSystemType.APP -> KmmParseCloud.mobileUxCompletion(mobileUxId, participantId, sIdArr)
            else -> { // Remote
                val json = KmmNetworkManager.json
                val parameters = KmmParseCloud.buildParameters(
                    mapOf("mobileUxId" to mobileUxId, "participantId" to participantId, "sIdArr" to sIdArr)
                )
                val result = KmmRemoteAppTestNetwork.sendHttpRequest("MobileUxCompletion", parameters)
                // Throws on a malformed response, like the task-completion call.
                json.decodeFromString<MobileUxCompletion>(result)
            }
        }
    }
}
