/*
 * Combines either one survey question or a list of grid questions into a single KmmParseObject.
 * The base Parse fields and questionType come from the single question, falling back to the first
 * grid entry. The init block fills the display properties from the single question, then
 * overwrites them from the grid list. Equality and hashing look only at the two constructor
 * inputs, never at the mutable properties.
 */
package io.lorralor.sharedmodule.model

data class KmmSurveyQuestion(
    val question: SurveyQuestion?,
    val gridQuestions: List<SurveyQuestion>?
    ): KmmParseObject(
    objectId = question?.objectId ?: gridQuestions?.firstOrNull()?.objectId,
    createdAt = question?.createdAt ?: gridQuestions?.firstOrNull()?.createdAt,
    updatedAt = question?.updatedAt ?: gridQuestions?.firstOrNull()?.updatedAt,
    clientId = question?.clientId ?: gridQuestions?.firstOrNull()?.clientId
){
    var type: KmmLocalRecording? = null
    var answerType: SurveyQuestionType? = null
    var questionType: String? = question?.type ?: gridQuestions?.firstOrNull()?.type
    var position: Int? = null
    var limit: Int? = null
    var answers: List<Any>? = null
    var validationRules: Map<String, List<Any>>? = null
    var key: String? = null
    var title: String? = null
    /**
     * Stays true unless one of the source questions supplies a value.
     */
    var required: Boolean = true
    var choices: List<KmmChoice>? = null
    var options: List<Map<String, Any>> = listOf()
    var parentId: String? = null
    var description: String? = null
    var hint: String? = null
    var sortOrder: Int? = null
    var placeholder: String? = null
    var branching: GridQuestionSettings? = null

    init {
        if (question != null) {
            key = question.key
            title = question.title
            required = question.required
            choices = question.choices
            parentId = question.parent?.objectId
            description = question.description
            hint = question.hint
            sortOrder = question.sortOrder
            placeholder = question.placeholder
        }
        // Runs after the single-question block, so when both inputs are given, the grid values win
        // for every field assigned here.
        if (!gridQuestions.isNullOrEmpty()) {
            val first = gridQuestions.first()
            val last = gridQuestions.last()
            title = first.title
            required = first.required
            // Requires the first grid question to have a parent; a null parent throws a
            // NullPointerException here.
            parentId = first.parent!!.objectId
            branching = first.branching
            description = first.description

            //store only the choices of the last grid question
            choices = last.choices
            // Key becomes the last grid entry's objectId rather than a question key, unlike the
            // single-question case.
            key = last.objectId

            hint = first.hint
            sortOrder = first.sortOrder
            placeholder = first.placeholder
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KmmSurveyQuestion) return false

        if (question != other.question) return false
        if (gridQuestions != other.gridQuestions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = question?.hashCode() ?: 0
        result = 31 * result + (gridQuestions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "KmmSurveyQuestion(question=$question, gridQuestions=$gridQuestions)"
    }
}
