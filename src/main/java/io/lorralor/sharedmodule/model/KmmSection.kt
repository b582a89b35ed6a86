package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A section of a section survey: its layouts and the links to the sections around it.
 */
/** A section as the section survey screens name it. */
typealias KmmSurveySection = KmmSection

/** The section item that opens a survey (checked by MTKSurveyNavigationBar). */
typealias KmmSurveyIntro = KmmSection

@Serializable
class KmmSection(
    val sectionId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val nextId: String? = null,
    val prevId: String? = null,
    val sectionLayouts: List<SectionLayout>? = null,
    val layoutCount: Int? = null,
    val position: Int? = null,
    @SerialName("attachedImageURL") val attachedImageLink: String? = null,
    @SerialName("attachedVideoURL") val attachedVideoLink: String? = null,
    @SerialName("attachedVideoThumbnailURL") val attachedVideoThumbnailLink: String? = null,
) : KmmParseObject() {
    /** How many question layouts the section holds. */
    fun getQuestionCount(): Int = sectionLayouts?.count { it.question != null || it.grids != null } ?: 0
}
