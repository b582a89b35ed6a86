/*
 * Runs the getCampaignParticipantWithProjectDetails cloud call for one campaign and stores every
 * entry of the returned JSON object in KmmThinkerDataManager. It then passes a
 * ParticipantLookupTask to getUnFetchedUsersFromProjectsItems, and that task is what finally
 * resumes the caller's continuation on the main thread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.CampaignParticipant
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation

/**
 * Requests the participant with project details, caches every returned entry,
 * then resumes [continuation] with the participant once pending users are fetched.
 */
internal suspend fun fetchCampaignParticipantWithProjectDetails(campaignId: String, continuation: Continuation<CampaignParticipant?>) {
    val params = mapOf("campaignId" to campaignId)
    // The cast throws ClassCastException for any result that is not a JSON object, before anything
    // is cached.
    val jsonObject: JsonObject = KmmNetworkManager.parseCloudKMM("getCampaignParticipantWithProjectDetails", params, KmmParseResponseType.JSON_OBJECT) as JsonObject
    val iterator = jsonObject.entries.iterator()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        val key: String = entry.key
        val value: JsonElement = entry.value
        // Each key is cached with its raw JSON value; an empty object caches nothing, but the
        // lookup below still runs.
        KmmThinkerDataManager.cacheParticipantDetail(key, value)
    }
    // The lookup task later queries KmmThinkerDataManager, which this loop has just filled.
    val participantTask = ParticipantLookupTask(campaignId, continuation)
    KmmThinkerDataManager.getUnFetchedUsersFromProjectsItems(null, participantTask)
}
