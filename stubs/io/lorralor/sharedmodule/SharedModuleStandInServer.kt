// Stand-in for the module's back ends, which can't be had here: the Parse Server (cloud functions under
// /parse/functions/<name>) and the app-test/TOY SDK server (POST <serverUrl>/<route> with a Bearer token).
// A small JDK HTTP server on 127.0.0.1 that checks the application id, session token or Bearer token of each
// request the way those servers do and runs the function or route its host defines on the request's body.
// Like the real app-test server, its routes also take the NP tokens the SDK's sign-in server issued, asking
// that server (sdkTokenOwner) whose token it is.
// It also takes presigned-URL uploads (PUT /upload/<key>) as the screenshot storage does, answering each with
// the ETag (MD5) of the bytes it got, and hands out such URLs on the module's upload route (api/getUploadUrls).
package io.lorralor.sharedmodule

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class SharedModuleStandInServer(private val applicationId: String, private val sdkTokenOwner: (String) -> String? = { null }) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val sessions = mutableMapOf<String, String>()
    private val functions = mutableMapOf<String, (params: JsonObject, userId: String?) -> JsonElement>()
    private val routes = mutableMapOf<String, (body: JsonElement, userId: String) -> JsonElement>()

    /** Objects stored by PUT /upload/<key>, by key. */
    val uploads = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Opens a session for userId, as a Parse login does, and returns its token. */
    fun issueSession(userId: String): String = "r:${UUID.randomUUID()}".also { sessions[it] = userId }

    /** Defines cloud function name (Parse.Cloud.define). */
    fun define(name: String, body: (params: JsonObject, userId: String?) -> JsonElement) {
        functions[name] = body
    }

    /** Defines an SDK server route such as "/login"; it answers callers holding a session token as Bearer. */
    fun route(path: String, body: (body: JsonElement, userId: String) -> JsonElement) {
        routes[path] = body
    }

    fun start(): SharedModuleStandInServer = apply {
        server.createContext("/parse/functions/") { exchange -> exchange.use { handle(it) } }
        server.createContext("/") { exchange -> exchange.use { handleRoute(it) } }
        server.createContext("/upload/") { exchange -> exchange.use { handleUpload(it) } }
        server.createContext("/api/") { exchange -> exchange.use { handleUploadUrls(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("X-Parse-Application-Id") != applicationId) {
            return reply(exchange, 403, buildJsonObject { put("error", "unauthorized") })
        }
        val token = exchange.requestHeaders.getFirst("X-Parse-Session-Token")
        val userId = token?.let { sessions[it] ?: return reply(exchange, 400, error(209, "Invalid session token")) }
        val name = exchange.requestURI.path.removePrefix("/parse/functions/")
        val function = functions[name] ?: return reply(exchange, 400, error(141, "Invalid function: \"$name\""))
        val text = exchange.requestBody.readBytes().decodeToString()
        val params = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        reply(exchange, 200, buildJsonObject { put("result", function(params, userId)) })
    }

    private fun handleRoute(exchange: HttpExchange) {
        // The app-test routes take the token as Bearer, bare, or in the user-code header (getJanusRoomInfo).
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: exchange.requestHeaders.getFirst("user-code")
        val userId = sessions[token] ?: token?.let(sdkTokenOwner) ?: return reply(exchange, 401, buildJsonObject { put("error", "unauthorized") })
        val route = routes[exchange.requestURI.path] ?: return reply(exchange, 404, buildJsonObject { put("error", "not found") })
        val text = exchange.requestBody.readBytes().decodeToString()
        reply(exchange, 200, route(Json.parseToJsonElement(text.ifBlank { "{}" }), userId))
    }

    private fun handleUpload(exchange: HttpExchange) {
        if (exchange.requestMethod != "PUT") return reply(exchange, 405, buildJsonObject { put("error", "method not allowed") })
        val bytes = exchange.requestBody.readBytes()
        uploads[exchange.requestURI.path.removePrefix("/upload/")] = bytes
        val etag = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        exchange.responseHeaders.add("ETag", "\"$etag\"")
        exchange.sendResponseHeaders(200, -1)
    }

    // api/getUploadUrls and api/apptest/getUploadUrls: a multipart upload for each file of filesInfo, named under
    // the request's type, with one URL per part (PUT /upload/<key>/<part number>); the list comes under "result".
    // The in-game module (TOY_SDK) has no Parse keys and sends none; a wrong application id is refused.
    private fun handleUploadUrls(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("X-Parse-Application-Id").let { it != null && it != applicationId }) {
            return reply(exchange, 403, buildJsonObject { put("error", "unauthorized") })
        }
        if (!exchange.requestURI.path.endsWith("/getUploadUrls")) return reply(exchange, 404, buildJsonObject { put("error", "not found") })
        val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
        val files = body.getValue("filesInfo").jsonArray.map { file ->
            val key = "${body.getValue("type").jsonPrimitive.content}/${UUID.randomUUID()}-" +
                file.jsonObject.getValue("fileName").jsonPrimitive.content.substringAfterLast('/')
            buildJsonObject {
                put("uploadId", UUID.randomUUID().toString())
                put("key", key)
                putJsonArray("parts") { repeat(file.jsonObject.getValue("partCounts").jsonPrimitive.int) { add("$baseUrl/upload/$key/${it + 1}") } }
            }
        }
        reply(exchange, 200, buildJsonObject { put("result", JsonArray(files)) })
    }

    private fun error(code: Int, message: String) = buildJsonObject {
        put("code", code)
        put("error", message)
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
