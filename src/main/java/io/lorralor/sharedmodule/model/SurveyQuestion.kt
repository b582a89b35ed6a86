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
) : KmmParseObject() {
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
    )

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
    )
}

/** A question as the section screens read its range settings. */
typealias KmmSectionQuestion = SurveyQuestion

@Serializable
class GridQuestionSettings(
    val multiSelect: Boolean? = null,
    val isEnabled: Boolean? = null,
)
