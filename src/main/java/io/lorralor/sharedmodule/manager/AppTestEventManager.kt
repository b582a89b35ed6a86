/*
 * Routes logged app events to test events loaded from a login response. Each tracked key and JSON
 * body is wrapped as an NxLog and checked against the list, and only the first matching event is
 * processed. Question events are removed after one match and handed to the listener, while
 * bookmark events stay in the list and trigger a bookmark call that carries the listener's token.
 * The default listener returns a null token, so bookmarks are skipped until setActionHandler
 * installs another one, and nothing matches until loadEvents fills the list.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.AppTestEventType
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.NxLog

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object AppTestEventManager {
    private var events: List<KmmAppTestEvent> = emptyList()
    private var actionHandler: MessageListener = NoOpAppTestActionHandler

    private fun findMatchingEvent(key: String, jsonString: String): KmmAppTestEvent? =
        events.firstOrNull { it.matches(NxLog(key, jsonString)) }

    private fun sendBookmark(event: KmmAppTestEvent) {
        val token = actionHandler.getToken() ?: return
        KmmRemoteAppTestNetwork.callBookmark(event.id, token)
    }

    private fun removeEvent(event: KmmAppTestEvent) {
        // Bookmark events are kept, so they can match again on later logs.
        if (event.eventType == AppTestEventType.BOOKMARK) return
        events = events.filter { it.id != event.id }
    }

    fun trackClientCode(eventName: String) = trackEvent("mtk_client_code_$eventName", "{}")

    fun trackNxLog(nxLog: String) {
        runCatching {
            val json = Json.parseToJsonElement(nxLog).jsonObject
            // The body is the object stored under the key that "type" names, e.g.
            // {"type":"tap","tap":{...}} tracks key "tap" with that inner object; a missing inner
            // object becomes "{}" and any parse failure is swallowed.
            val type = json["type"]?.jsonPrimitive?.content ?: return
            val body = json[type]?.jsonObject?.toString() ?: "{}"
            trackEvent(type, body)
        }
    }

    fun trackEvent(key: String, jsonString: String) {
        val event = findMatchingEvent(key, jsonString) ?: return
        processEvent(event)
    }

    fun processEvent(event: KmmAppTestEvent) {
        removeEvent(event)
        when (event.eventType) {
            AppTestEventType.BOOKMARK -> sendBookmark(event)
            AppTestEventType.QUESTION -> actionHandler.onMessage(event)
            else -> {}
        }
    }

    fun setActionHandler(actionHandler: MessageListener) { this.actionHandler = actionHandler }

    fun loadEvents(json: String?) {
        if (json == null) { events = emptyList(); return }
        // Null input, malformed JSON or a missing event list all leave the list empty.
        events = runCatching {
            KmmNetworkManager.json.decodeFromString<LoginResponse>(json)
                .result.nxlogEvents ?: emptyList()
        }.getOrElse { emptyList() }
    }
}
