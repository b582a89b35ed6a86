// Stand-in for the section-survey cloud functions of the module's Parse Server (getSurveySection,
// surveySectionCompletion), which can't be had here. It plugs into SharedModuleStandInServer (define): a pack's
// sections are kept in order; a section request answers the section asked for (or the pack's first), and a
// completion records the answers it gets and answers the next section, or a finished completion after the last.
package io.lorralor.sharedmodule

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

class SurveyStandIn(private val server: SharedModuleStandInServer) {
    private class Section(val section: JsonObject, val questions: JsonArray)
    private val packs = mutableMapOf<String, MutableList<Section>>()
    private val completed = mutableListOf<JsonObject>()

    /** A section of packId (its section object, with objectId and sectionLayouts, and its questions). */
    fun addSection(packId: String, section: JsonObject, questions: JsonArray) {
        packs.getOrPut(packId) { mutableListOf() } += Section(section, questions)
    }

    /** The surveySectionCompletion requests received, in order. */
    fun completions(): List<JsonObject> = completed

    fun install(): SurveyStandIn = apply {
        server.define("getSurveySection") { p, _ ->
            val sections = packs.getValue(p.getValue("packId").jsonPrimitive.content)
            val section = p["sectionId"]?.let { id -> sections.first { it.section["objectId"] == id } } ?: sections.first()
            answer(section)
        }
        server.define("surveySectionCompletion") { p, _ ->
            completed += p
            val sections = packs.getValue(p.getValue("packId").jsonPrimitive.content)
            val index = sections.indexOfFirst { it.section["objectId"] == p["sectionId"] }
            val next = sections.getOrNull(index + 1)
            val completion = JsonObject(mapOf(
                "objectId" to JsonPrimitive("c-" + UUID.randomUUID().toString().take(8)),
                "isFinished" to JsonPrimitive(next == null),
                "nextSectionId" to (next?.section?.get("objectId") ?: JsonPrimitive(""))))
            if (next == null) JsonObject(mapOf("completion" to completion))
            else JsonObject(answer(next) + ("completion" to completion))
        }
    }

    private fun answer(section: Section): JsonObject =
        JsonObject(mapOf<String, JsonElement>("section" to section.section, "questions" to section.questions))
}
