/*
 * Keeps the in-app survey as a list of structures, each pairing a section with its questions,
 * parsed from a JSON array and later queried or updated by section or question id. Parsing uses
 * KmmSurveyDataManager as shared scratch state: it is reset once per array, and for each element a
 * parse call is followed by reading back the current section or items, so those calls must stay in
 * that order. updateQuestion rebuilds the list with the new question in place, and
 * buildQuestionMap maps section id to question id to answers.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSection
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object KmmInAppSurveyManager {
    private var _structures: List<InAppSurveyStructure>? = null
    val structures: List<InAppSurveyStructure>? get() = _structures

    fun buildQuestionMap(): Map<String, Map<String, List<Any>>>? {
        val result = mutableMapOf<String, Map<String, List<Any>>>()
        // Questions with null or empty answers are skipped, and a section with no answered
        // questions or no objectId is left out; an empty result gives null rather than an empty
        // map.
        _structures?.forEach { structure ->
            val key = structure.section?.objectId
            val innerMap = mutableMapOf<String, List<Any>>()
            structure.questions?.forEach { q ->
                q.answers?.takeIf { it.isNotEmpty() }?.let { answers ->
                    innerMap[q.objectId!!] = answers
                }
            }
            if (innerMap.isNotEmpty() && key != null) result[key] = innerMap
        }
        return if (result.isEmpty()) null else result
    }

    fun findStructure(key: String?): InAppSurveyStructure? =
        if (key != null) _structures?.find { it.section?.objectId == key }
        else _structures?.firstOrNull()

    fun parseStructures(jsonList: JsonArray?) {
        KmmSurveyDataManager.reset()
        // A null or empty array sets the structures to null, and non-object elements are dropped.
        _structures = if (jsonList.isNullOrEmpty()) null
        else jsonList.mapNotNull { parseStructure(it) }
    }

    private fun parseStructure(json: JsonElement): InAppSurveyStructure? {
        val obj = json as? JsonObject ?: return null
        // If the element has no "section", the structure has no section.
        val section = obj["section"]?.let {
            KmmSurveyDataManager.parseSection(it)
            KmmSurveyDataManager.getCurrentSection()
        }
        // Same for questions: without a "questions" array, the structure has no questions.
        val questionList = (obj["questions"] as? JsonArray)?.let { questionsJson ->
            val assets = obj["assets"] as? JsonArray
            KmmSurveyDataManager.parseQuestions(questionsJson, assets)
            // Only question items are kept from whatever the data manager parsed.
            KmmSurveyDataManager.getItems()?.filterIsInstance<KmmSurveyQuestion>()
        }
        return InAppSurveyStructure(section, questionList)
    }

    fun clearStructures() { _structures = null }

    fun setStructures(structs: List<InAppSurveyStructure>?) { _structures = structs }

    fun updateQuestion(question: KmmSurveyQuestion?) {
        if (question == null) return
        // Every question with the same objectId is replaced in all sections; if there are no
        // structures, the value stays null.
        _structures = _structures?.map { structure ->
            InAppSurveyStructure(
                section = structure.section,
                questions = structure.questions?.map { q ->
                    if (q.objectId == question.objectId) question else q
                }
            )
        }
    }

    data class InAppSurveyStructure(
        val section: KmmSection? = null,
        val questions: List<KmmSurveyQuestion>? = null
    ) {
        override fun toString(): String = "_inAppStructure(section=$section, questions=$questions)"
    }
}
