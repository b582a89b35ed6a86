/*
 * Represents a video file, reading metadata through MediaMetadataRetriever and taking dimensions
 * from the first decodable frame rather than from the metadata.
 */
package io.lorralor.sharedmodule.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

internal class VideoFile(private val activity: Activity, uri: Uri) : MediaFile(activity, uri) {
    override val type: Type = Type.VIDEO

    /**
     * Missing keys become empty strings, so the map always has four entries.
     */
    override fun readExif(): Map<String, String> {
        MediaMetadataRetriever().apply {
            setDataSource(activity, uri)
            return mapOf(
                "date" to (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE) ?: ""),
                "mime" to (extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""),
                "width" to (extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: ""),
                "height" to (extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "")
            )
        }
    }

    override fun readSize(): List<Int> {
        // Decodes a full frame just to measure it; returns an empty list when no frame can be
        // obtained.
        return loadBitmap()?.let {
            return listOf(it.width, it.height)
        } ?: run { listOf() }
    }

    override fun loadBitmap(): Bitmap? {
        // Any failure in setting the source or grabbing the frame yields null.
        return kotlin.runCatching {
            val mediaMetadata = MediaMetadataRetriever()
            mediaMetadata.setDataSource(activity, uri)
            mediaMetadata.getFrameAtTime()
        }.getOrNull()
    }
}
