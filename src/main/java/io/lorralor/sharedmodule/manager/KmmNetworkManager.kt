/*
 * Sends HTTP requests to a backend that follows Parse REST conventions, and to arbitrary URLs,
 * converting Kotlin maps and lists to kotlinx JSON on the way out. Each suspending call uses
 * suspendCoroutine around a coroutine launched on the shared IO scope. That coroutine creates a
 * fresh client from Platform, builds headers from the values held by KmmIdentityManager, and
 * resumes the caller once with the parsed body or with an error. The client is closed in finally
 * after every request. toJsonObject and toJsonArray call each other to handle nested maps and
 * lists.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.BranchLogic
import io.lorralor.sharedmodule.model.KmmAnswer
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object KmmNetworkManager {

    val cache = mutableMapOf<String, String>()
    /**
     * SupervisorJob means one request coroutine that fails does not cancel the scope or the other
     * requests launched on it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This configured instance is used for parsing responses and for decoding in sdkCall.
     * ignoreUnknownKeys skips extra server fields, and coerceInputValues turns nulls or unknown
     * enum values into property defaults where possible.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        prettyPrint = true
        coerceInputValues = true
        allowStructuredMapKeys = true
    }

    // Pulls the text after "error":" out of the message when the server reported one.
    private fun Throwable.toReadableError(): Throwable {
        // The message is split on the error-key marker. If text follows the first marker and is
        // longer than five characters, that text minus its first three characters becomes the new
        // message. Otherwise the original message is kept, or "Unknown Error" is used when the
        // message is null.
        return this.message?.split("\"error\":\"")?.let { arr ->
            if (arr.size > 1 && arr[1].length > 5) Throwable(arr[1].drop(3))
            else this.message?.let { Throwable(it) } ?: Throwable("Unknown Error")
        } ?: this.message?.let { Throwable(it) } ?: Throwable("Unknown Error")
    }

    /**
     * A null list yields an empty array. KmmAnswer and BranchLogic go through their serializers
     * using the default Json rather than the configured one. Maps that toJsonObject turns into
     * null, meaning empty maps, are left out, and unsupported values are only printed and skipped.
     */
    private fun toJsonArray(data: List<Any>?): JsonArray {
        return buildJsonArray {
            if (data != null) {
                data.forEach {
                    when (it) {
                        is KmmAnswer -> add(Json.encodeToJsonElement(it))
                        is BranchLogic -> add(Json.encodeToJsonElement(it))
                        is Number -> add(it)
                        is String -> add(it)
                        is Boolean -> add(it)
                        is List<*> -> add(toJsonArray(it as List<Any>))
                        is Map<*, *> -> toJsonObject(it as Map<String, Any?>)?.let { obj -> add(obj) }
                        else -> println(it)
                    }
                }
            }
        }
    }

    fun toJsonObject(map: Map<String, Any?>?): JsonObject? {
        // An empty map returns null, but a null map builds an empty object, because
        // map?.keys?.isEmpty() is then null rather than true. So toJsonObject(null) gives {} while
        // toJsonObject(emptyMap()) gives null.
        if (map?.keys?.isEmpty() == true) return null
        return buildJsonObject {
            map?.keys?.forEach { key ->
                if (map[key] != null) {
                    when (val value = map[key]) {
                        is Number -> put(key, value)
                        is String -> put(key, value)
                        is Boolean -> put(key, value)
                        is List<*> -> put(key, toJsonArray(value as List<Any>))
                        is Map<*, *> -> toJsonObject(value as Map<String, Any?>)?.let { put(key, it) }
                        else -> print(value)
                    }
                }
            }
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun parseCloudKMM(subject: String, params: Map<String, Any?>?, type: KmmParseResponseType): Any {
        // When an object id resolves, it is added under "id" unless the caller already supplied
        // one. For example, params = null with id "x" becomes {"id": "x"}.
        val objectId = KmmIdentityManager.resolveObjectId()
        val finalParams = if(objectId != null)
            if(params?.containsKey("id") != true) params.orEmpty().plus("id" to objectId) else params
        else params
        // A new client is made for each call and closed in the finally block at the end of the
        // launched coroutine.
        val client = Platform.createHttpClient()
        // Only the app client sends its session token.
        val sessionToken = if (KmmIdentityManager.systemType != KmmSystemType.APP) null else KmmIdentityManager.sessionToken
        // The caller stays suspended until the launched block calls resume or resumeWithException.
        // Every path below does exactly one of the two.
        return suspendCoroutine { continuation ->
            scope.launch {
                try {
                    val response = client.request {
                        method = HttpMethod.Post
                        // A null parseUrl becomes an empty prefix, which leaves only the
                        // "/parse/functions/<subject>" path.
                        url { takeFrom("${KmmIdentityManager.parseUrl.orEmpty()}/parse/functions/$subject") }
                        headers {
                            append(HttpHeaders.ContentType, "application/json")
                            sessionToken?.let { append("X-Parse-Session-Token", it) }
                            KmmIdentityManager.apiKey?.let { append("X-Parse-Client-Key", it) }
                            KmmIdentityManager.secretKey?.let { append("X-Parse-REST-API-Key", it) }
                            KmmIdentityManager.appKey?.let { append("X-Parse-Application-Id", it) }
                            // Only the test-patcher system type adds the project and user-code
                            // headers. A non-String userCode throws ClassCastException, which the
                            // generic catch maps into the error.
                            if (KmmIdentityManager.systemType == KmmSystemType.APP_TEST_PATCHER) {
                                KmmIdentityManager.clientId?.let { append("project-name", it) }
                                finalParams?.get("userCode")?.let {
                                    val userCode = it as String
                                    if (!userCode.isBlank()) append("user-code", userCode)
                                }
                            }
                        }
                        // A body is set only for non-empty params, and it is serialized with
                        // Platform.gson rather than toJsonObject.
                        if(finalParams?.isNotEmpty()?:false)
                            setBody(Platform.gson.toJson(finalParams))
                    }
                    // The response must be a top-level JSON object; anything else throws and is
                    // handled by the generic catch.
                    val result = json.parseToJsonElement(response.bodyAsText()).jsonObject
                    val error = result["error"]
                    // The error value's JSON text becomes the message, so a string error keeps its
                    // surrounding quotes.
                    if (error != null) continuation.resumeWithException(Throwable(error.toString()))
                    else {
                        // The payload is read from the "result" key when present, otherwise the
                        // whole object is used. A shape that does not match the requested type
                        // throws inside the when and is mapped through toReadableError.
                        val data = result["result"] ?: result
                        continuation.resume(
                            when (type) {
                                KmmParseResponseType.JSON_ARRAY -> data.jsonArray
                                KmmParseResponseType.BOOLEAN -> data.jsonPrimitive.boolean
                                KmmParseResponseType.STRING -> data.jsonPrimitive.content
                                KmmParseResponseType.NONE -> data
                                KmmParseResponseType.JSON_OBJECT -> data.jsonObject
                            }
                        )
                    }
                } catch (e: ClientRequestException) {
                    // A ClientRequestException keeps its message as is instead of going through
                    // toReadableError.
                    continuation.resumeWithException(Throwable(e.message))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e.toReadableError())
                } finally {
                    client.close()
                }
            }
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun routeCall(patch: String, params: Map<String, Any>?, adminFlag: Boolean): Any? {
        // Returns the whole response object without checking it for an "error" key, unlike
        // parseCloudKMM.
        return suspendCoroutine { continuation ->
            KmmUtility.printLog("route call name : $patch")

            scope.launch {
                val client = Platform.createHttpClient()

                try {
                    val response = client.request {
                        method = HttpMethod.Post
                        url {
                            // adminFlag chooses between the two addSystemPath calls that build the
                            // URL.
                            if(adminFlag)
                                takeFrom(KmmIdentityManager.addSystemPath(patch))
                            else
                                takeFrom(KmmIdentityManager.addSystemPath(patch, false))
                        }
                        contentType(ContentType.Application.Json)
                        headers{
                            append(HttpHeaders.ContentType, "application/json")
                            KmmIdentityManager.appKey?.let { append("X-Parse-Application-Id", it) }
                            KmmIdentityManager.apiKey?.let { append("X-Parse-Client-Key", it) }
                            KmmIdentityManager.secretKey?.let { append("X-Parse-REST-API-Key", it) }
                            if (KmmSystemType.APP_TEST_PATCHER == KmmIdentityManager.systemType) {
                                KmmIdentityManager.clientId?.let { append("project-name", it) }
                                params?.let { if (it.containsKey("userCode")) {
                                    // The value must be a String, otherwise the cast throws and
                                    // the call fails through the catch.
                                    append("user-code", it["userCode"] as String)
                                } }
                            }
                        }

                        // Empty params give no body. Null params give the body "{}", because
                        // toJsonObject(null) returns an empty object.
                        toJsonObject(params)?.let { setBody(it.toString()) }
                    }
                    continuation.resume(
                        json.parseToJsonElement(response.bodyAsText()).jsonObject
                    )
                } catch (e: Throwable) {
                    continuation.resumeWithException(e.toReadableError())
                } finally {
                    client.close()
                }
            }
        }
    }

    @Throws(Throwable::class)
    suspend inline fun <reified K> sdkCall(name: String, params: Any?): K {
        return suspendCoroutine { continuation ->
            scope.launch {
                try {
                    continuation.resume(
                        Platform.sdkCall(name, params).let { if (it is K && it !is List<*>) it else json.decodeFromJsonElement<K>(it) }
                    )
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    @Throws(Throwable::class)
    suspend fun simpleHttp(method: String, params: Map<String, Any>?): String? {
        return suspendCoroutine { continuation ->
            scope.launch {
                val client = Platform.createHttpClient()
                try {
                    val response = client.request {
                        // Only "httpPost" and "httpGet" are recognized. Any other value, or none,
                        // leaves the request builder's default method.
                        when(params?.get("httpMethodType")) {
                            "httpPost" -> this.method = HttpMethod.Post
                            "httpGet" -> this.method = HttpMethod.Get
                        }
                        url { takeFrom(method) }
                        params?.get("bodyParams")?.let { setBody(Platform.gson.toJson(it)) }
                        contentType(ContentType.Application.Json)
                        headers {
                            append(HttpHeaders.ContentType, "application/json")
                            (params?.get("headerParams") as Map<*, *>?)?.forEach {
                                // Double quotes are removed from header names, and values are
                                // written in their toString form.
                                append(("${it.key}").replace("\"", ""), "${it.value}")
                            }
                        }
                    }
                    // The raw body text is returned without any JSON parsing or error-key check.
                    continuation.resume(response.bodyAsText())
                } catch (e: Throwable) {
                    continuation.resumeWithException(e.toReadableError())
                } finally {
                    client.close()
                }
            }
        }
    }
}
