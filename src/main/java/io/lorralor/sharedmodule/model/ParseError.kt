/*
 * Records an error code and message and, when created, snapshots the current user, test
 * participant and campaign from the shared managers; callers may then attach the failing
 * function's name and parameters.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class ParseError(
    val code: Int = 200,
    val error: String? = null
) {
    /**
     * These body properties are outside the primary constructor, so data-class equals, hashCode,
     * toString and copy ignore them, and copy reruns init, losing values set later.
     */
    var userId: String? = null
    var screenName: String? = null
    var participantId: String? = null
    var participantName: String? = null
    var campaignId: String? = null
    var campaignName: String? = null
    var params: String? = null
    var functionName: String? = null

    // Context of the current session, filled in on every construction and deserialization
    init {
        this.userId = KmmIdentityManager.objectId
        this.screenName = KmmIdentityManager.screenName
        this.participantId = KmmIdentityManager.currentUser?.objectId
        this.participantName = KmmRemoteAppTestDataManager.testData?.screenName

        val clientId = KmmIdentityManager.clientId
        if (clientId != null) {
            this.campaignId = clientId
            this.campaignName = KmmRemoteAppTestDataManager.testData?.campaignName
        } else {
            KmmThinkerDataManager.findCampaign(participantId)?.let {
                this.campaignId = it.id
                this.campaignName = it.name
            }
        }
    }

    fun setFunctionAndParams(functionName: String?, params: Map<String, Any?>?) {
        this.functionName = functionName
        this.params = KmmNetworkManager.toJsonObject(
            params?.mapValues { (k, v) ->
                if (v is String && v.length > 30) {
                    v.substring(0..30) + "... [truncated]"
                } else {
                    v
                }
            }
        )?.toString()
    }
}
