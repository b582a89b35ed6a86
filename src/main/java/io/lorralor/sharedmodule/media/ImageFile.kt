/*
 * Represents an image file. It reads camera make, model and timestamp from the EXIF data of the
 * content behind the URI, parses dimensions from the exif map, and hands bitmap decoding to
 * MediaUtil, which applies the EXIF rotation.
 */
package io.lorralor.sharedmodule.media

import android.app.Activity
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import java.io.IOException

internal class ImageFile(private val activity: Activity, uri: Uri) : MediaFile(activity, uri) {
    override val type: Type = Type.IMAGE

    @Throws(IOException::class)
    override fun readExif(): Map<String, String> {
        // Below Android N nothing is opened and an empty map is returned.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return mapOf()

        return buildMap {
            // If the resolver returns no stream, the map stays empty; use closes the stream even
            // when parsing throws, and the IOException propagates.
            activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                MediaSetup.prepare()
                val exif = ExifFactory.fromStream(inputStream)
                // Only tags that are present are stored, so the map holds zero to three entries
                // keyed maker, model and date.
                exif.getAttribute(ExifInterface.TAG_MAKE)?.let { put("maker", it) }
                exif.getAttribute(ExifInterface.TAG_MODEL)?.let { put("model", it) }
                exif.getAttribute(ExifInterface.TAG_DATETIME)?.let { put("date", it) }
            }
        }
    }

    override fun readSize(): List<Int> {
        // Missing or non-numeric entries are dropped, so width "1920" with height "abc" gives
        // [1920].
        return listOfNotNull(exif["width"]?.toIntOrNull(), exif["height"]?.toIntOrNull())
    }

    override fun loadBitmap(): Bitmap? {
        return MediaUtil.decodeBitmap(activity, uri)
    }
}
