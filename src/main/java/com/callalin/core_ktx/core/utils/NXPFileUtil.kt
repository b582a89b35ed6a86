/*
 * Turns image files into compressed bytes or Base64 text, and resolves content URIs to file paths.
 * fileToByteArray decodes the file, scales its longer side down to 720 pixels and re-encodes it as
 * JPEG, and fileToString wraps that result in Base64. uriToFile looks up the image's data column
 * through the content resolver and wraps the path it finds in a File.
 */
package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

object NXPFileUtil {
    fun fileToByteArray(file: File?): ByteArray? {
        val baos: ByteArrayOutputStream?
        var result: ByteArray? = null
        // A null or missing file, or one BitmapFactory cannot decode, gives null.
        if (file == null || !file.exists()) return result
        val bitmap = try {
            BitmapFactory.decodeFile(file.path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if(bitmap != null) {
            // Scale the longer side down to at most 720 pixels
            var resizeWidth = bitmap.width
            var resizeHeight = bitmap.height
            // Keeps the aspect ratio: 1440x1080 has rate 0.5 and becomes 720x540. A square image
            // goes through the height branch, and images already within 720 keep their size.
            if(resizeWidth > resizeHeight) {
                if(720 < resizeWidth) {
                    val rate = 720.toFloat() / resizeWidth.toFloat()
                    resizeWidth = 720
                    resizeHeight = (resizeHeight * rate).toInt()
                }
            } else{
                if(720 < resizeHeight) {
                    val rate = 720.toFloat() / resizeHeight.toFloat()
                    resizeWidth = (resizeWidth * rate).toInt()
                    resizeHeight = 720
                }
            }

            var resizedBitmap: Bitmap? = null
            try {
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, true)
                baos = ByteArrayOutputStream()
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                result = baos.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bitmap.recycle()
                resizedBitmap?.recycle()
            }
        }

        return result
    }

    fun fileToString(file: File): String? {
        val array = fileToByteArray(file)
        // Returns an empty string, never null, when no bytes were produced. NO_WRAP keeps the
        // Base64 on one line.
        if(array == null) {
            return ""
        } else {
            return try {
                Base64.encodeToString(array, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    @SuppressLint("Range")
    fun uriToFile(context: Context, uri: Uri): File {
        val path = uri.path
        // A path without a colon is treated as a direct media URI or plain file path. A path with
        // a colon is split to get an image ID.
        val filePath: String = if (!path!!.contains(":")) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            if (uri.scheme.equals("content", ignoreCase = true)) {
                val cursor = context.contentResolver.query(uri, projection, null, null, null)
                // The first row's data column is the path, and an empty cursor gives an empty
                // path.
                cursor!!.use { if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                } else "" }
            } else {
                uri.getPath() ?: ""
            }
        } else {
            val filePathAngUri = "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}${File.separator}upload"
            // For example, "/document/image:42" splits into "/document/image" and "42", and "42"
            // is queried as _id among external images.
            val filePathAndId = path.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val imgId = arrayOf(filePathAndId[1])
            val column = arrayOf(MediaStore.Images.Media.DATA)
            val cursor =context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "_id=?", imgId, null)
            val columnIndex = cursor!!.getColumnIndex(column[0])

            var imagePath = ""
            if(cursor.moveToFirst()) {
                imagePath = cursor.getString(columnIndex)
            }
            cursor.close()

            imagePath
        }

        return File(filePath)
    }
}
