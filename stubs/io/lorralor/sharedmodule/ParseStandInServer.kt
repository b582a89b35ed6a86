// Stand-in for the module's Parse Server back end (cloud functions under /parse/functions/<name>), which
// can't be had here: a small JDK HTTP server on 127.0.0.1 that checks the application id and session token
// of each request the way Parse does and runs the cloud function its host defines on the request's params.
package io.lorralor.sharedmodule

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class ParseStandInServer(private val applicationId: String) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val sessions = mutableMapOf<String, String>()
    private val functions = mutableMapOf<String, (params: JsonObject, userId: String?) -> JsonElement>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Opens a session for userId, as a Parse login does, and returns its token. */
    fun issueSession(userId: String): String = "r:${UUID.randomUUID()}".also { sessions[it] = userId }

    /** Defines cloud function name (Parse.Cloud.define). */
    fun define(name: String, body: (params: JsonObject, userId: String?) -> JsonElement) {
        functions[name] = body
    }

    fun start(): ParseStandInServer = apply {
        server.createContext("/parse/functions/") { exchange -> exchange.use { handle(it) } }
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

    private fun error(code: Int, message: String) = buildJsonObject {
        put("code", code)
        put("error", message)
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
