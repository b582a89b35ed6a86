/*
 * Decodes bitmaps from content URIs, rotating them by EXIF orientation and shrinking them to a
 * maximum edge length. It also offers plain scaling helpers; getScaleFactor sets the shrink ratio
 * for both decodeBitmap and scaleBitmap.
 */
package io.lorralor.sharedmodule.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import java.io.IOException
import kotlin.math.max

public object MediaUtil {
   /**
    * Scales by densityDpi relative to the 160 dpi baseline, e.g. 480 dpi gives 3x, so 10dp becomes
    * 30px.
    */
   private fun dpToPx(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.densityDpi
        return dp * (density / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    /**
     * Only ever shrinks: returns 1 when maxSize is below 1 or the image already fits, otherwise
     * maxSize over the longer edge, e.g. 4000x3000 with maxSize 1000 gives 0.25.
     */
    private fun getScaleFactor(bitmap: Bitmap, maxSize: Int): Float {
        val width = bitmap.width
        val height = bitmap.height

        if (maxSize < 1) return 1.0f

        if (width > maxSize || height > maxSize) {
            return maxSize.toFloat() / max(width, height)
        }

        return 1.0f
    }

    @Throws(IOException::class)
    private fun getExifRotation(context: Context, uri: Uri): Int {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return 0

        // Opens a second stream, separate from the decode stream; a null stream yields 0.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            MediaSetup.prepare()
            val exif = ExifFactory.fromStream(inputStream)
            val rotation =
                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            return rotation
        }

        return 0
    }

    /**
     * The default maxSize of Int.MAX_VALUE means no downscaling; any exception, including an
     * IOException from reading the rotation, returns null.
     */
    fun decodeBitmap(context: Context, uri: Uri, maxSize: Int = Int.MAX_VALUE): Bitmap? {
        return try {
            val original = context.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream)
            } ?: return null

            val scale = getScaleFactor(original, maxSize)
            val width = original.width
            val height = original.height
            // Rotation is set first and the uniform scale is applied after it; createBitmap then
            // filters the result.
            val matrix = Matrix().apply {
                setRotate(getExifRotation(context, uri).toFloat())
                postScale(scale, scale)
            }

            Bitmap.createBitmap(original, 0, 0, width, height, matrix, true)
        } catch(_: Exception) {
            null
        }
    }

    /**
     * Applies the same shrink-only factor, with no rotation.
     */
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val scale = getScaleFactor(bitmap, maxSize)
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Width and height are in dp, converted to pixels and truncated by toInt; a null bitmap throws
     * NullPointerException.
     */
    fun scaleToSize(context: Context, bitmap: Bitmap?, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(
            bitmap!!,
            dpToPx(context, width.toFloat()).toInt(),
            dpToPx(context, height.toFloat()).toInt(),
            false
        )
    }
}
