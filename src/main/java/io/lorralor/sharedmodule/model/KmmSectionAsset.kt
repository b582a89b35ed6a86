package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON missing any key still decodes.
 */
/** A section asset as the survey navigation bar names it: a description shown between questions. */
typealias KmmSurveyDescription = KmmSectionAsset

@Serializable
data class KmmSectionAsset(
    val section: KmmSection? = null,
    val desc: String? = null,
    val localizedDesc: LocalizedStrings? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<Int>? = null
): KmmParseObject() {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var indexInDataObjects: Int? = null

    // Computed alias of desc; has no backing field, so it is not serialized.
    val description: String?
        get() = desc
    val attachedImageLink: String? get() = attachedImageURL
    val attachedVideoLink: String? get() = attachedVideoURL
    val attachedVideoThumbnailLink: String? get() = attachedVideoThumbnailURL
}
