/*
 * Wraps the app-test backend's endpoints as coroutine calls that send a request by endpoint name
 * and then either pass the outcome to a callback or return it. Every request goes through
 * sendHttpRequest, which builds a fresh HTTP client, runs the transfer on KmmNetworkManager.scope
 * and suspends until the continuation is resumed. Response text is unwrapped from a
 * result/status/error envelope by parseObjectResult or parseArrayResult, and parseErrorMessage
 * turns a failure into a message. Parsed results go into shared state on
 * KmmRemoteAppTestDataManager, AppTestEventManager and KmmInAppSurveyManager. The handle functions
 * work on text that was already fetched and return null on success or an error message.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.Feedback
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.SurveyPack
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.suspendCoroutine

object KmmRemoteAppTestNetwork {

    /**
     * Sends only the type and guid pairs as the parameter map through callAppTestUserAuthInfo with
     * a null user id. The default callback does nothing, so a failure is reported but otherwise
     * ignored.
     */
    suspend fun callAppTestUserAuthInfoByGuid(type: String, guid: String, function: (Throwable?) -> Unit = {}) {
        callAppTestUserAuthInfo(null, mapOf(
            "type" to type,
            "guid" to guid
        ), function)
    }

    /**
     * Returns the launched Job so the caller can cancel or join the ping. callBookmark below
     * launches in the same way but keeps no handle.
     */
    fun callPing(sid: String): Job {
        return KmmNetworkManager.scope.launch {
            pingRequest(sid)
        }
    }

    fun callBookmark(eventId: String, sid: String) {
        KmmNetworkManager.scope.launch {
            bookmarkRequest(eventId, sid)
        }
    }

    /**
     * Suspends until sendLogRequestBody resumes the continuation it is given. If that function
     * never resumes it, this call never returns.
     */
    suspend fun sendLogRequest(param: Map<String, Any?>) {
        suspendCoroutine<Unit> { continuation ->
            KmmNetworkManager.scope.launch {
                sendLogRequestBody(param, continuation)
            }
        }
    }

    /**
     * Always passes a completion to callLogIn, so request failures reach the function instead of
     * being thrown. The body is null.
     */
    suspend fun callLogInAsync(userId: String?, param: Map<String, Any?>, function: (String?, Throwable?) -> Unit) {
        callLogIn(param, null, function)
    }

    /**
     * On success the completion sees the response before AppTestEventManager.loadEvents parses it,
     * and the raw text is returned. On failure the error is reported first and the completion gets
     * it.
     */
    suspend fun callLogIn(
        param: Map<String, Any?>,
        body: String?,
        completion: ((String?, Throwable?) -> Unit)? = null
    ): String {
        try {
            val response = sendHttpRequest("login", param, body)
            completion?.invoke(response, null)
            AppTestEventManager.loadEvents(response)
            return response
        } catch (e: Throwable) {
            KmmParseCloud.reportError(e)
            completion?.invoke(null, e)
            // Without a completion there is no other way to see the failure, so it is rethrown and
            // loadEvents is not called.
            if (completion == null) {
                throw e
            }
            // Given a completion, the event manager is loaded with null and an empty string is
            // returned in place of the response.
            AppTestEventManager.loadEvents(null)
            return ""
        }
    }

    /**
     * Like the capture, log and auth-info calls below, it ignores the response body. The callback
     * gets null only when sendHttpRequest returns without throwing.
     */
    suspend fun callDeviceToken(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("deviceToken", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    /**
     * Reads eventName and surveyPack from the result object. Either may be absent, and the
     * completion then receives null for it without an error.
     */
    suspend fun callEvent(userId: String?, param: Map<String, Any?>?, completion: ((String?, SurveyPack?, Throwable?) -> Unit)) {
        try {
            val response = parseObjectResult(sendHttpRequest("event", param))
            var eventName: String? = null
            var novel: SurveyPack? = null

            if (response != null) {
                eventName = response["eventName"]?.let { KmmNetworkManager.json.decodeFromJsonElement(it) }
                novel = response["surveyPack"]?.let { KmmNetworkManager.json.decodeFromJsonElement(it) }
                // The pack is stored before the completion runs, in the same order as
                // callGetSurveyPack.
                novel?.let { KmmRemoteAppTestDataManager.addItem(it) }
                completion(eventName, novel, null)
            } else {
                // parseObjectResult returns null only when the envelope has no result and its
                // status is not "error", for example {"status":"ok"}.
                completion(eventName, novel, Throwable("Event calls - no response"))
            }
        } catch (e: Throwable) {
            KmmParseCloud.reportError(e)
            completion(null, null, e)
        }
    }

    /**
     * Catching wrapper around the overload below: it reports the error and passes it to the
     * function in place of throwing.
     */
    suspend fun callGetEventTriggers(userId: String?, function: (List<KmmAppTestEvent>?, Throwable?) -> Unit) {
        try {
            val acceptableEvents = callGetEventTriggers()
            function(acceptableEvents, null)
        } catch (e: Throwable) {
            KmmParseCloud.reportError(e)
            function(null, e)
        }
    }

    /**
     * Returns null when the envelope holds no result array. Each element is decoded as a
     * KmmAppTestEvent, and one element that fails to decode makes the whole call throw.
     */
    suspend fun callGetEventTriggers(): List<KmmAppTestEvent>? {
        val response = parseArrayResult(sendHttpRequest("getEventTriggers"))
        return response?.map { KmmNetworkManager.json.decodeFromJsonElement<KmmAppTestEvent>(it) }
    }

    suspend fun callCapture(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("capture", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callCaptureDetail(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("captureDetail", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callScreenShotDetail(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("screenShotDetail", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callCustomLog(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("customLog", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callDebugTestCode(completion: (String?, Throwable?) -> Unit) {
        try {
            val response = sendHttpRequest("debugTestCode")
            val result = parseObjectResult(response)
            // A result without a testCode key gives the completion a null code and no error.
            val testCode = result?.get("testCode")?.let { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }
            completion(testCode, null)
        } catch (e: Throwable) {
            KmmParseCloud.reportError(e)
            completion(null, e)
        }
    }

    /**
     * Throws an Error rather than returning null when the envelope has no result. Callers catch it
     * as a Throwable.
     */
    fun parseJanusRoomInfo(response: String?): KmmJanusRoomInfo {
        val result = parseObjectResult(response)
        if (result != null)
            return KmmNetworkManager.json.decodeFromJsonElement(result)
        else throw Error("No result  - GetJanusRoomInfo")
    }

    /**
     * Throws for a null response and otherwise returns the result object, or null when there is
     * none and the status is not "error".
     */
    private fun parseObjectResult(response: String?): JsonObject? {
        if (response != null) {
            try {
                val jsonResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonObjectResponse>(response)
                jsonResponse.result?.let { return it }
                if (jsonResponse.status == "error") throw Throwable(jsonResponse.error)
                else return null
            } catch (error: Throwable) {
                // This catch also takes the Throwable thrown for status "error" just above. Any
                // failure therefore becomes a new Throwable whose message comes from
                // parseErrorMessage applied to the raw text.
                throw Throwable(parseErrorMessage(response))
            }
        } else {
            throw Throwable("no result")
        }
    }
    /**
     * Every field has a default, so keys missing from the response decode to null, or to 200 for
     * code.
     */
    @Serializable
    data class AppTestResultJsonObjectResponse(val result: JsonObject? = null, val status: String? = null, val error: String? = null, val code: Int = 200)

    /**
     * Same steps as parseObjectResult, but it expects the result to be a JSON array.
     */
    private fun parseArrayResult(response: String?): JsonArray? {
        if (response != null) {
            try {
                val jsonResponse = KmmNetworkManager.json.decodeFromString<AppTestResultJsonArrayResponse>(response)
                jsonResponse.result?.let { return it }
                if (jsonResponse.status == "error") throw Throwable(jsonResponse.error)
                else return null
            } catch (error: Throwable) {
                throw Throwable(parseErrorMessage(response))
            }
        } else {
            throw Throwable("no result")
        }
    }
    @Serializable
    data class AppTestResultJsonArrayResponse(val result: JsonArray? = null, val status: String? = null, val error: String? = null, val code: Int = 200)

    suspend fun callGetInitialSettingInfo(
        param: Map<String, Any?>?,
        userId: String?,
        function: (response: String?, error: Throwable?) -> Unit = { _, _ -> }
    ): String? {
        try {
            val response = sendHttpRequest("getInitialSettingInfo", param)
            // The message returned by applyAuthMethod is not checked, so the function still gets
            // the response as a success even when no auth method could be read.
            applyAuthMethod(response)
            function(response, null)
            return response
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(null, error)
            return null
        }
    }
    /**
     * Used by parseErrorMessage as fallback shapes for error bodies. Their defaults let partial
     * bodies decode.
     */
    @Serializable
    data class ServerErrorCheck(val status: Int = 200)
    @Serializable
    data class StringErrorCheck(val error: String? = null)
    @Serializable
    data class ObjectErrorCheck(val error: Map<String, String>? = null)

    // Tries the known error shapes in turn: a string error, a status code, then an error map.
    private fun parseErrorMessage(response: String?): String? {
        /**
         * Throws rather than returning a message. When parseObjectResult calls this, the response
         * has already been checked for null.
         */
        if (response == null) throw Throwable("No Error Message (No Source)")
        try {
            val jsonResponse = KmmNetworkManager.json.decodeFromString<StringErrorCheck>(response)
            // A body that decodes as this shape but has no error key returns null, and then the
            // Throwable built from it has no message.
            return jsonResponse.error
        } catch (error: Throwable) {
            try {
                val jsonResponse = KmmNetworkManager.json.decodeFromString<ServerErrorCheck>(response)
                // A numeric status is returned as text, so 503 becomes "503".
                return jsonResponse.status.toString()
            } catch (error: Throwable) {
                try {
                    val jsonResponse = KmmNetworkManager.json.decodeFromString<ObjectErrorCheck>(response)
                    // Map values are joined with ", ", so {"a":"x","b":"y"} gives "x, y". An empty
                    // map or blank values fall back to the fixed message.
                    return jsonResponse.error?.values?.joinToString()?.takeIf { it.isNotBlank() } ?: "No Error Message(Object)"
                } catch (error: Throwable) {
                    return "No Error Message(wrong JSON)"
                }
            }
        }
    }

    /**
     * Like the other handle functions, it returns null on success and an error message on failure.
     * Here success means the decoded room info has been stored as the data manager's settings.
     */
    fun handleInAppAnswer(response: String?): String? {
        return try {
            KmmRemoteAppTestDataManager.settings = parseJanusRoomInfo(response)
            null
        } catch (error: Throwable) {
            error.message ?: "No Error Message  - InAppAnswer"
        }
    }

    fun handleLogin(response: String?): String? {
        return try {
            val result = parseObjectResult(response)
            if (result != null) {
                // The whole result object is passed to the data manager. A missing result returns
                // a message without changing stored state.
                KmmRemoteAppTestDataManager.load(result)
                null
            } else "No error, but No Result - login"
        } catch (error: Throwable) {
            error.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }

    fun handleInAppSection(response: String?): String? {
        return try {
            val result = parseObjectResult(response)
            if (result != null) {
                // A sections value that is missing or not an array returns a message, and the
                // survey manager is left untouched.
                val inAppSurvey = result["sections"] as? JsonArray
                if (inAppSurvey != null) {
                    KmmInAppSurveyManager.parseStructures(inAppSurvey)
                    null
                } else "No Sections found  - InAppSection"
            } else "No result  - InAppSection"
        } catch (error: Throwable) {
            error.message ?: "No Error Message  - InAppSection"
        }
    }

    fun applyAuthMethod(response: String?): String? {
        return try {
            val dic = parseObjectResult(response)
            if (dic != null) {
                // If there is no authMethod key, the stored auth method is left as it was and the
                // call still counts as a success.
                dic["authMethod"]?.let {
                    val authMethod = KmmNetworkManager.json.decodeFromJsonElement<String>(it)
                    // Any value not matched here, such as "email", falls back to USER_ID.
                    KmmRemoteAppTestDataManager.authMethod = when (authMethod) {
                        "userCode" -> KmmAppTestAuthMethod.USER_CODE
                        "deviceId" -> KmmAppTestAuthMethod.DEVICE_ID
                        "nexonId" -> KmmAppTestAuthMethod.NEXON_ID
                        else -> KmmAppTestAuthMethod.USER_ID
                    }
                    println("client authMethod set :" + KmmRemoteAppTestDataManager.authMethod)
                }
                null
            } else "No error, but No Result - GetInitialSetting"
        } catch (error: Throwable) {
            error.message ?: "No Error Message 2 - GetInitialSetting"
        }
    }

    /**
     * Returns the raw response text. Callers can parse it afterwards with parseJanusRoomInfo or
     * handleInAppAnswer.
     */
    suspend fun callGetJanusRoomInfo(userId: String?, param: Map<String, Any?>?, function: ((response: String?, Throwable?) -> Unit)) {
        try {
            val response = sendHttpRequest("getJanusRoomInfo", param)
            function(response, null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(null, error)
        }
    }

    suspend fun callGetJanusRoomInfoSdk(testCode: String?, completion: ((janusRoomInfo: KmmJanusRoomInfo?, Throwable?) -> Unit)) {
        try {
            val parameter = KmmParseCloud.buildParameters(mapOf(
                "commandID" to testCode,
                "locale" to KmmIdentityManager.toyLocale)
            )

            // fetchJanusRoomInfo gets the launched coroutine's scope and must resume the
            // continuation. A null or differently typed value makes the cast throw, and the catch
            // below hands that error to the completion.
            val janusRoomInfo = suspendCoroutine<Any?> { continuation ->
                KmmNetworkManager.scope.launch {
                    fetchJanusRoomInfo(this, "/getJanusRoomInfo", parameter, continuation)
                }
            } as KmmJanusRoomInfo
            KmmRemoteAppTestDataManager.settings = janusRoomInfo
            completion(janusRoomInfo, null)
        } catch (error: Throwable) {
            // This path prints the error and does not call KmmParseCloud.reportError.
            println(error)
            completion(null, error)
        }
    }

    suspend fun callGetSurveyPack(testCode: String?, completion: ((surveyPack: SurveyPack?, Throwable?) -> Unit)) {
        try {
            val parameter = KmmParseCloud.buildParameters(mapOf(
                "commandID" to testCode,
                "locale" to KmmIdentityManager.toyLocale)
            )

            // Refers to the package-level callGetSurveyPack that takes a path and parameters, not
            // to this object's member of the same name.
            val surveyPack = io.lorralor.sharedmodule.manager.callGetSurveyPack("/getSurveyPack", parameter)
            // The survey pack is stored before the completion runs, so the completion can already
            // read it from KmmRemoteAppTestDataManager.
            KmmRemoteAppTestDataManager.addItem(surveyPack)
            completion(surveyPack, null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            completion(null, error)
        }
    }

    suspend fun callAppTestUserAuthInfo(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("setNexonUserInfo", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callLog(userId: String?, param: Map<String, Any?>?, function: (Throwable?) -> Unit) {
        try {
            sendHttpRequest("log", param)
            function(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            function(error)
        }
    }

    suspend fun callQuickFeedback(body: Feedback, testCode: String, action: () -> Unit = {}) {
        // Delegates with an empty list as the third argument, and the action is passed through
        // unchanged.
        KmmQuickFeedback.postQuickFeedback(body, testCode, emptyList(), action)
    }

    suspend fun callInAppAnswer(response: String?, param: Map<String, Any?>?, completion: (error: Throwable?) -> Unit) {
        try {
            sendHttpRequest("inAppAnswer", param)
            completion(null)
        } catch (error: Throwable) {
            KmmParseCloud.reportError(error)
            completion(error)
        }
    }

    /**
     * Suspends until the five-argument sendHttpRequest overload resumes the continuation with the
     * response text or an exception.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun sendHttpRequest(url: String, param: Map<String, Any?>? = null, body: String? = null): String {
        println("sendHttpRequest : $url")
        // A new client is created for each call, so no client is shared between concurrent
        // requests.
        val httpClient = Platform.createHttpClient()
        return suspendCoroutine { continuation ->
            KmmNetworkManager.scope.launch {
                try {
                    sendHttpRequest(url, param, body, httpClient, continuation)
                } finally {
                    // The finally block closes the client after the overload returns or throws, so
                    // each request's client is released inside its own launched coroutine.
                    httpClient.close()
                }
            }
        }
    }

    /**
     * Runs block up to times attempts and returns the first success, so with times = 3 and two
     * failures the third result is returned. Earlier exceptions are dropped and only the last is
     * kept.
     */
    internal suspend fun <T> retryOnError(times: Int, block: suspend () -> T): T {
        var lastException: Throwable? = null
        for (i in 0 until times) {
            try {
                return block()
            } catch (e: Throwable) {
                lastException = e
            }
        }
        // When times is zero or negative the loop never runs, so this IllegalStateException is
        // thrown without calling block.
        throw lastException ?: IllegalStateException("All tries failed without an exception")
    }

}
