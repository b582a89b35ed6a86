package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Announcement
import kotlinx.coroutines.CoroutineScope

/**
 * Ids of the [Announcement] items that list asset ids which do not match
 * the ids of their loaded assets exactly.
 *
 * An announcement is picked when its asset ids ([Announcement.assetIds]) are
 * not empty and differ, in either direction, from the ids of [Announcement.assets].
 */
internal suspend fun CoroutineScope.announcementsNeedsAssets(
    announcements: List<Announcement>?,
): List<String> {
    // A null list yields an empty result. Result order follows input order, and each pick is that
    // announcement's id.
    return if (announcements != null) {
        announcements.mapNotNull { announcement ->
            announcement.assetIds?.takeIf { it.isNotEmpty() }?.let { assetIds ->
                val loadedIds = announcement.assets?.map { it.objectId } ?: emptyList()
                when {
                    // Set-style check that ignores order and repeats: assetIds [a, a] and loaded
                    // [a] count as matching.
                    !(loadedIds.containsAll(assetIds) && assetIds.containsAll(loadedIds)) -> announcement.objectId

                    else -> null
                }
            }
        }
    } else {
        emptyList()
    }
}
