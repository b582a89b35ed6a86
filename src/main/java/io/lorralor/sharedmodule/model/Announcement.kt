package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A notice a campaign's creator posts to its participants.
 */
@Serializable
class Announcement(
    val assetIds: List<String>? = null,
    val assets: List<KmmImageAsset>? = null,
    val creator: KmmCreator? = null,
    val participantIds: List<String>? = null,
    val isPreviewVisible: Boolean = false,
    val isDeleted: Boolean = false,
    val isPublished: Boolean = false,
    val isPublic: Boolean = false,
    val startDate: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
) : KmmParseObject() {
    fun date(): KmmParseDate? = startDate
}
