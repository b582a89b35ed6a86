/*
 * Wraps a media content URI and exposes its file path, EXIF tags and dimensions, while subclasses
 * supply the format-specific reading and bitmap loading. The create factory picks the subclass
 * from the MIME type reported by the content resolver. The path is resolved once at construction,
 * but EXIF and size are read lazily on first access and then cached. getRotatedBitmap loads
 * through loadBitmap, then scales with MediaUtil.scaleBitmap.
 */
package io.lorralor.sharedmodule.media

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.IOException

abstract class MediaFile(activity: Activity, val uri: Uri) {
    /**
     * Falls back to an empty string when the query returns no cursor or no row.
     */
    val path = resolveDataPath(activity, uri) ?: ""

    /**
     * Any throwable from readExif, not only IOException, yields an empty map, and the lazy
     * delegate caches that result so readExif runs at most once.
     */
    private val exifData: Map<String, String> by lazy {
        try {
            readExif()
        } catch (ex: Throwable) {
            emptyMap()
        }
    }
    val exif: Map<String, String> get() = exifData

    /**
     * Unlike exif, errors from readSize reach the caller of size, and because lazy does not cache
     * a thrown exception, the next access tries again.
     */
    private val imageSize: List<Int> by lazy { readSize() }
    val size: List<Int> get() = imageSize
    abstract val type: Type

    enum class Type(val value: String) {
        IMAGE("image"),
        VIDEO("video")
    }

    companion object {
        fun create(activity: Activity, uri: Uri): MediaFile {
            val mime = activity.contentResolver.getType(uri).orEmpty()
            // Matching is by prefix, so image/png goes to ImageFile; a null type becomes an empty
            // string and ends in the exception.
            return when {
                mime.startsWith("image") -> ImageFile(activity, uri)
                mime.startsWith("video") -> VideoFile(activity, uri)
                else -> throw IllegalArgumentException("Unsupported media type: $mime")
            }
        }
    }

    // Looks up the file system path stored in the "_data" column for the given content URI.
    private fun resolveDataPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
            ?: return null
        cursor.use {
            val index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            // An empty result set yields null instead of throwing.
            if (!cursor.moveToFirst()) return null
            return cursor.getString(index)
        }
    }

    fun createEmptyBitmap(): Bitmap {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    abstract fun loadBitmap(): Bitmap?

    @Throws(IOException::class)
    protected abstract fun readExif(): Map<String, String>

    protected abstract fun readSize(): List<Int>

    /**
     * The loaded bitmap is recycled on failure, and on success unless the scaled result is that
     * same bitmap.
     */
    fun getRotatedBitmap(maxSize: Int): Bitmap? {
        val origin = loadBitmap() ?: return null
        val result = try {
            MediaUtil.scaleBitmap(origin, maxSize)
        } catch (t: Throwable) {
            origin.recycle()
            return null
        }
        if (result !== origin) origin.recycle()
        return result
    }
}
