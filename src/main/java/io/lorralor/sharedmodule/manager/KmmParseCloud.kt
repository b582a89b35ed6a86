package io.lorralor.sharedmodule.manager

import android.graphics.Bitmap
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.MobileUxCompletion
import io.lorralor.sharedmodule.model.User
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * The Parse Server cloud functions the module calls, and the parameter helpers around them. Each
 * call goes through ParseCloudKmmCall with the configured keys and the session token.
 */
object KmmParseCloud {

    fun interface ParseCallback {
        fun onResult(result: Any?)
    }

    fun interface ParseErrorCallback {
        fun onError(error: Throwable?)
    }

    @Serializable
    data class GigRecommendation(val isRecommended: Boolean = false)

    // Parameters go out without their null entries.
    private fun <V> Map<String, V?>.compact(): Map<String, V> =
        entries.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

    fun filterNonNullValues(map: Map<String, String?>): Map<String, String> = map.compact()

    fun toParamsMap(map: Map<String, Any?>): Map<String, Any?>? = map.compact().takeIf { it.isNotEmpty() }

    fun normalizeParams(map: MutableMap<String, Any?>): Map<String, Any>? = map.compact().takeIf { it.isNotEmpty() }

    fun buildParameters(map: Map<String, Any?>): Map<String, Any?> = map.compact()

    fun toParams(map: Map<String, Any?>): Map<String, Any> = map.compact()

    fun toParseMap(map: Map<String, Any?>): Map<String, Any> = map.compact()

    fun toJsonMap(map: Map<String, Any>?): Map<String, Any>? = map?.takeIf { it.isNotEmpty() }

    // Errors go to the host's error log callback given to KmmIdentityManager.configure.
    fun reportError(e: Throwable) {
        KmmIdentityManager.errorLogCallback?.invoke(e)
    }

    fun handleError(e: Throwable) = reportError(e)

    fun logError(e: Throwable) = reportError(e)

    internal suspend fun call(name: String, params: Map<String, Any?>, type: KmmParseResponseType): Any? {
        val client = Platform.createHttpClient()
        val headers = mapOf(
            "X-Parse-Application-Id" to KmmIdentityManager.appKey,
            "X-Parse-Client-Key" to KmmIdentityManager.apiKey,
            "X-Parse-REST-API-Key" to KmmIdentityManager.secretKey,
        ).compact()
        try {
            return suspendCoroutine { continuation ->
                KmmNetworkManager.scope.launch {
                    ParseCloudKmmCall(name, params.compact(), client, type, KmmIdentityManager.sessionToken.orEmpty(), headers, continuation)()
                }
            }
        } finally {
            client.close()
        }
    }

    internal inline fun <reified T> decode(result: Any?): T? =
        (result as? JsonElement)?.let { KmmNetworkManager.json.decodeFromJsonElement<T>(it) }

    suspend fun getSurveyCompletion(surveyPackId: String?, campaignId: String): KmmSurveyCompletion? =
        decode(call("getSurveyCompletion", mapOf("surveyPackId" to surveyPackId, "campaignId" to campaignId), KmmParseResponseType.JSON_OBJECT))

    suspend fun markSurveyFinished(participantId: String, callback: (Any?) -> Unit) =
        callback(call("markSurveyFinished", mapOf("participantId" to participantId), KmmParseResponseType.JSON_OBJECT))

    suspend fun mobileUXTaskCompletion(
        mobileUxId: String?,
        mobileUxTaskId: String?,
        participantId: String?,
        sId: String?,
        startTime: Long,
        endTime: Long,
        isTaskCompletion: Boolean,
    ): MobileUxCompletion? = decode(call("mobileUxTaskCompletion", mapOf(
        "mobileUxId" to mobileUxId,
        "mobileUxTaskId" to mobileUxTaskId,
        "participantId" to participantId,
        "sId" to sId,
        "startTime" to startTime,
        "endTime" to endTime,
        "isTaskCompletion" to isTaskCompletion
    ), KmmParseResponseType.JSON_OBJECT))

    suspend fun mobileUxCompletion(mobileUxId: String?, participantId: String?, sIdArr: List<String>?): MobileUxCompletion? =
        decode(call("mobileUxCompletion", mapOf("mobileUxId" to mobileUxId, "participantId" to participantId, "sIdArr" to sIdArr), KmmParseResponseType.JSON_OBJECT))

    suspend fun requestEmailCode(email: String?) {
        call("requestEmailCode", mapOf("email" to email), KmmParseResponseType.JSON_OBJECT)
    }

    suspend fun verifyEmailCode(email: String?, code: String?): KmmBYOUManager.EmailCodeVerificationResponse? =
        decode(call("verifyEmailCode", mapOf("email" to email, "code" to code), KmmParseResponseType.JSON_OBJECT))

    /**
     * The thumbnail of an uploaded image keyed by the image's object id; the upload's own bitmap
     * serves as the thumbnail, so nothing is sent.
     */
    suspend fun fetchThumbnails(file: Pair<String, Bitmap?>): Map<String, Bitmap>? =
        file.second?.let { mapOf(file.first to it) }

    /** Fetches an interview's survey questions; callback gets the result or the error. */
    suspend fun fetchSurveyQuestions(params: HashMap<String, Any>, callback: (completion: Any?, error: Throwable?) -> Unit) {
        try {
            callback(call("fetchSurveyQuestions", params, KmmParseResponseType.JSON_ARRAY), null)
        } catch (e: Throwable) {
            callback(null, e)
        }
    }

    suspend fun checkGigRecommendation(gigTab: String): GigRecommendation =
        decode(call("checkGigRecommendation", mapOf("gigTab" to gigTab), KmmParseResponseType.JSON_OBJECT)) ?: GigRecommendation()

    /**
     * Fetches the users named in params and adds them to KmmThinkerDataManager's users, then calls
     * callback.
     */
    suspend fun fetchUsers(params: Map<String, Any>, callback: () -> Unit) {
        val users = decode<List<User>>(call("fetchUsers", params, KmmParseResponseType.JSON_ARRAY)).orEmpty()
        val byId = KmmThinkerDataManager.getUsersById() ?: mutableMapOf()
        users.forEach { user -> user.objectId?.let { byId[it] = user } }
        KmmThinkerDataManager.setUsersById(byId)
        callback()
    }
}
