package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One question of a survey section, as the server sends it.
 */
@Serializable
class SurveyQuestion(
    @SerialName("questionType") val type: String? = null,
    val text: String? = null,
    val key: String? = null,
    val title: String? = null,
    val required: Boolean = true,
    val choices: List<KmmChoice>? = null,
    val parent: KmmSection? = null,
    val description: String? = null,
    val hint: String? = null,
    val placeholder: String? = null,
    val sortOrder: Int? = null,
    val branching: GridQuestionSettings? = null,
    val transcribe: Boolean = false,
    val isSelectable: Boolean = false,
    val isBranchingEnabled: Boolean = false,
    val validAnswers: List<String>? = null,
    val sequences: List<KmmSectionSequence>? = null,
    val rangeRule: RangeRule? = null,
    val multipleChoiceSettings: MultipleChoiceSettings? = null,
    val recordingSettings: RecordingSettings? = null,
    val fillBlankSettings: FillBlankSettings? = null,
    val rankSettings: RankSettings? = null,
    val openEndSettings: OpenEndSettings? = null,
    @SerialName("attachedImageURL") val attachedImageLink: String? = null,
    @SerialName("attachedVideoURL") val attachedVideoLink: String? = null,
    @SerialName("attachedVideoThumbnailURL") val attachedVideoThumbnailLink: String? = null,
    val config: Config? = null,
    val autocompleteSuggestions: List<String>? = null,
    val textEntrySettings: TextEntrySettings? = null,
) : KmmParseObject() {
    val questionText: String? get() = text
    /** The choices in the order they are shown. */
    val displayChoices: List<KmmChoice>? get() = choices
    val choiceTexts: List<String>? get() = choices?.mapNotNull { it.text }
    /** The listed choices' texts; a selected value outside them is the typed last entry. */
    val exclusiveChoices: List<String>? get() = choiceTexts
    val options: OpenEndSettings? get() = openEndSettings
    val gridSettings: MultipleChoiceSettings? get() = multipleChoiceSettings

    /** The range settings of a range question (KmmSectionQuestion). */
    fun scaleSetting(): RangeRule? = rangeRule

    val settings: OpenEndSettings? get() = openEndSettings
    val blankSettings: FillBlankSettings? get() = fillBlankSettings
    val choiceSettings: MultipleChoiceSettings? get() = multipleChoiceSettings

    @Serializable
    class RangeRule(
        val scale: Int? = null,
        val zeroScale: Boolean = false,
        val hideNumber: Boolean = false,
        val labels: List<String>? = null,
    ) {
        fun scaleCount(): Int? = scale
        fun isZeroScale(): Boolean = zeroScale
        fun isHideNumber(): Boolean = hideNumber
        fun scaleLabels(): List<String>? = labels
    }

    @Serializable
    class MultipleChoiceSettings(
        val multiSelect: Boolean? = null,
        val limits: Map<String, Int>? = null,
        val selectedValue: String? = null,
        val scaleSize: Int? = null,
        val labels: List<String>? = null,
        val isLastTextEntryEnabled: Boolean = false,
        val lastTextEntryLabel: String? = null,
        val lastTextEntryHint: String? = null,
        val maxTextLength: Int? = null,
    ) {
        val isMultiSelect: Boolean get() = multiSelect == true
        val selectionRule: Map<String, Int>? get() = limits
    }

    @Serializable
    class Config(val isWheel: Boolean = false)

    @Serializable
    class TextEntrySettings(val defaultValue: String? = null)

    @Serializable
    class Autocomplete(val allowOther: Boolean = false)

    @Serializable
    class RecordingSettings(val durationSeconds: Double? = null)

    @Serializable
    class FillBlankSettings(val valueType: String? = null, val sumValue: Double? = null) {
        val expectedTotal: Double? get() = sumValue
    }

    @Serializable
    class RankSettings(
        val minRank: Int? = null,
        val maxRank: Int? = null,
        val hasRankLimit: Boolean? = null,
        val rankLimit: Int? = null,
        val lastTextEntryEnabled: Boolean = false,
    )

    @Serializable
    class OpenEndSettings(
        val isEnabled: Boolean? = null,
        val minAnswers: Int? = null,
        val answerCount: Int? = null,
        val minValue: Int? = null,
        val maxValue: Int? = null,
        val inputType: String? = null,
        val allowDuplicates: Boolean = true,
        val minCount: Int? = null,
        val requiredCount: Int? = null,
        val isShortForm: Boolean = false,
        val minItems: Int? = null,
        val maxItems: Int? = null,
        val autocomplete: Autocomplete? = null,
        val maxLength: Int? = null,
        val placeholder: String? = null,
        val prefixes: List<String>? = null,
        val suffixes: List<String>? = null,
        val maxDuration: Int? = null,
        val language: String? = null,
    )
}

/** A question as the section screens read its range settings. */
typealias KmmSectionQuestion = SurveyQuestion

@Serializable
class GridQuestionSettings(
    val multiSelect: Boolean? = null,
    val isEnabled: Boolean? = null,
    val labels: List<String>? = null,
    val options: List<String>? = null,
) {
    val columnCount: Int? get() = options?.size
    val multipleSelection: Boolean? get() = multiSelect
    fun isMultiple(): Boolean = multiSelect == true
}
