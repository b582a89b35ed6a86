/*
 * Gathers helpers used across the SDK: main-thread scheduling, toasts and fades, view and window
 * capture to JPEG bytes, JSON and map conversion, dp and px conversion, keyboard and haptic
 * control, and an upload progress overlay. Capture of ordinary views goes through
 * captureViewBitmap and then bitmapToJpeg. A SurfaceView instead goes through PixelCopy on a
 * short-lived background thread. updateUploadProgress and hideUploadProgress share the overlay by
 * finding it under the same tag among the content view's children. Several UI helpers post to the
 * main looper, so they can be called from any thread. The object also holds two mutable fields
 * that every caller shares.
 */
package io.lorralor.sdk.common.util

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Base64
import android.view.HapticFeedbackConstants
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.children

import io.lorralor.sdk.common.custom.widget.MTKUploadProgressView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap
import java.util.Locale

import kotlin.Pair
import kotlin.Triple
import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object Util {

    /**
     * toLong truncates the delay, so 1.9f waits 1 second and 0.5f runs on the next main-loop pass.
     */
    @JvmStatic
    fun runAfterSeconds(delaySec: Float, code: () -> Unit) = runAfterSeconds(delaySec.toLong(), code)
    @JvmStatic
    fun runAfterSeconds(delaySec: Long, code: () -> Unit) {
        // The block always runs on the main thread, whatever thread schedules it; the delay in
        // seconds becomes milliseconds, so 3 gives 3000.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ code.invoke() }, delaySec * 1000L)
    }

    fun runOnMainThread(callback: (Unit) -> Unit) {
        val handler = android.os.Handler(Looper.getMainLooper())
        handler.post { callback.invoke(Unit) }
    }

    @JvmStatic
    fun openImage(context: Context, imageUrl: String?) {
        imageUrl ?: return

        MTKImageActivity.start(context, imageUrl)
    }

    @JvmStatic
    fun showToast(context: Context, message: String?, isLong: Boolean) {
        // A null or empty message returns before anything is posted, so no empty toast appears.
        val msg = message?.takeIf { it.isNotEmpty() } ?: return
        // Posting to the main looper lets background threads request a toast.
        Handler(Looper.getMainLooper()).post {
            val length = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            Toast.makeText(context, msg, length).show()
        }
    }

    @JvmStatic
    fun fadeIn(view: View?, duration: Long) {
        view?.run {
            // A view that is already fully shown is left alone, so repeated calls do not restart
            // the fade.
            if (visibility == View.VISIBLE && alpha == 1F) return
            // Alpha is set to 0 before the view becomes visible, so it does not flash at full
            // opacity first.
            alpha = 0f
            visibility = View.VISIBLE
            // Clearing the listener drops any listener a previous fadeOut left on this view's
            // animator. Otherwise that listener's end callback would set the view to GONE after it
            // fades in.
            animate().setDuration(duration)
                .alpha(1f)
                .setListener(null)
        }
    }

    @JvmStatic
    fun fadeOut(view: View?, duration: Long) {
        view?.run {
            if (visibility == View.GONE && alpha == 0F) return

            // The view stays in layout while it fades. It only becomes GONE once the animation
            // ends.
            animate().alpha(0f).setDuration(duration).setListener(object:
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                override fun onAnimationEnd(animation: Animator) { visibility = View.GONE }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
        }
    }

    private fun copySurfaceBitmap(view: SurfaceView, onSuccess: (ByteArray?) -> Unit) {
        // PixelCopy needs API 24. Below that the method returns without ever calling onSuccess.
        if (Build.VERSION.SDK_INT < 24) return

        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // PixelCopy delivers its result on this thread's handler, so onSuccess runs off the main
        // thread. The thread is stopped after each outcome.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()
        try {
            val handler = Handler(handlerThread.looper)
            PixelCopy.request(view, bitmap, { result ->
                if (result == PixelCopy.SUCCESS) {
                    onSuccess(bitmap.bitmapToJpeg())
                } else {
                    onSuccess(null)
                }
                handlerThread.quitSafely()
            }, handler)
        } catch (e: IllegalArgumentException) {
            onSuccess(null)
            handlerThread.quitSafely()
        }
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        // densityDpi / 160 is the scale factor. At 480 dpi, 10 dp becomes 30 px.
        return dp * (displayMetrics.densityDpi / 160f)
    }

    @JvmStatic
    fun <T> jsonArrayToList(jsonArray: JSONArray?): MutableList<T> {
        // A null array gives an empty list.
        val list = mutableListOf<T>()

        jsonArray?.run {
            try {
                for (i in 0 until this.length()) {
                    // Because of erasure this cast is not checked here; a wrong T only fails
                    // later, where an element is used.
                    val element = get(i) as T
                    list.add(element)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return  list
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun jsonToMap(json: JSONObject): Map<String, Any> {

        return HashMap<String, Any>().apply {

            json.keys().forEach {

                // Nested objects become maps recursively. Nested arrays become lists through
                // jsonArrayToList, but objects inside those lists stay JSONObject.
                var value = json[it]
                if (value is JSONArray) {
                    value = jsonArrayToList<Any>(value)
                } else if (value is JSONObject) {
                    value = jsonToMap(value)
                }
                put(it, value)
            }
        }
    }

    @JvmStatic
    fun fileToBase64(filePath: String?): String? {
        // A null path or a missing file gives null.
        if (filePath == null) { return null }
        val fis = try {
            FileInputStream(File(filePath))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        val buf = ByteArray(1024)

        var length: Int
        try {
            while (fis.read(buf).also { length = it } != -1) {
                byteArrayOutputStream.write(buf, 0, length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try { fis.close() } catch (e: IOException) { e.printStackTrace() }
        }

        // Base64.DEFAULT inserts line breaks into long output.
        return Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
    }

    @JvmStatic
    fun hideSoftKeyboard(context: Context?, view: View?) {
        val manager = (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @JvmStatic
    fun createColorFilter(color: Int): ColorFilter? {
        // SRC_ATOP paints the color only where the source has pixels, so a drawable is tinted
        // while keeping its shape.
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    @JvmStatic
    fun getPathFromUri(context: Context, contentUri: Uri?): String? {
        //supposé renvoyer en string la localisation du fichier d'où il a été pick !!!
        contentUri ?: return null

        // Asks the content provider for the MediaStore DATA column of the URI.
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        // Get the cursor
        val cursor = context.contentResolver.query(contentUri, filePathColumn, null, null, null)

        // Move to first row
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0])
            // A cursor with no rows gives null.
            val path = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
            cursor.close()
            return path
        }  else {
            return null
        }
    }

    private fun Bitmap.bitmapToJpeg(): ByteArray {
        ByteArrayOutputStream().apply {
            // Quality 20 of 100 trades image detail for small byte arrays.
            val quality = 20
            compress(Bitmap.CompressFormat.JPEG, quality, this)

            return toByteArray()
        }
    }

    /** setDividerSpace as the survey view holders call it, on a layout that may be absent. */
    @JvmName("setDividerSpaceOf")
    fun setDividerSpace(layout: LinearLayout?, isScrollMode: Boolean, unitSize: Int) {
        // The JVM name avoids a clash with the extension below, which compiles to the same
        // signature.
        layout?.setDividerSpace(isScrollMode, unitSize)
    }

    fun LinearLayout.setDividerSpace(vertical: Boolean, space: Int) {
        // The divider is a transparent shape, so dividers act only as gaps between children.
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val shape = GradientDrawable()

        val transparent = Color.TRANSPARENT
        shape.setColor(transparent)

        // In vertical mode the gap is the shape's height; otherwise it is its width. The other
        // side is fixed at 20.
        if (vertical) shape.setSize(20,space) else shape.setSize(space,20)
        dividerDrawable = shape
    }

    // The upload progress view is found among the content's children by the tag 111234
    fun Activity.updateUploadProgress(uploadBytes: Long, totalBytes: Long) {

        val contentView = requireViewById<ViewGroup>(android.R.id.content)
        // When the overlay already exists, progress is updated on the calling thread.
        val progressView = contentView.children.firstOrNull{ it.tag == 111234 } as? MTKUploadProgressView
        if (progressView != null) {
            progressView.setUploadProgress(uploadBytes, totalBytes)
        } else {
            // A finished upload with no overlay creates nothing; for example, 500 of 500 bytes
            // adds no view.
            if (uploadBytes != totalBytes) {
                val frameLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                val progressView = MTKUploadProgressView(this).apply { this.layoutParams = frameLayoutParams }
                // The view is built on the calling thread, but it is attached and updated on the
                // UI thread.
                runOnUiThread {
                    contentView.addView(progressView)
                    progressView.setUploadProgress(uploadBytes, totalBytes)
                }
            }
        }
    }

    fun openVideo(activity: Activity, uri: Uri?) {
        Intent().apply {
            action = Intent.ACTION_VIEW
            setDataAndType(uri, "video/*")
            activity.startActivity(this)
        }
    }

    fun captureViewAsync(view: View, onSuccess: (ByteArray?) -> Unit) {
        // A SurfaceView's content is not drawn by View.draw, so it needs PixelCopy. Other views
        // are captured synchronously, and onSuccess is skipped when capture yields null.
        if (view is SurfaceView) { copySurfaceBitmap(view, onSuccess) }
        else { captureViewBytes(view)?.let { onSuccess(it) } }
    }

    fun captureWindowBytes(activity: Activity?): ByteArray? {
        // Capturing the decor view includes the whole window, with system bar areas.
        return activity?.window?.decorView?.let { view ->
            captureViewBytes(view)
        }
    }

    fun captureViewBytes(view: View): ByteArray? {
        return captureViewBitmap(view)?.bitmapToJpeg()
    }

    fun captureWindowBitmap(activity: Activity?): Bitmap? {
        return activity?.window?.decorView?.let { view ->
            captureViewBitmap(view)
        }
    }

    fun captureViewBitmap(v: View): Bitmap? {
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so null
        // is returned.
        if (v.width != 0 && v.height != 0) {
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            v.draw(c)
            return b
        }
        return null
    }

    fun formatDuration(dur: Double): String {
        // Fractions round up, and hours are not wrapped. 45.0 gives "(45 sec)", 59.2 rounds to 60
        // and gives "(01:00)", and 3725 gives "(01:02:05)".
        val durationSeconds = ceil(dur).toInt()
        val seconds = durationSeconds % 60
        val minutes = (durationSeconds / 60) % 60
        val hours = durationSeconds / 3600

        return if (hours == 0) {
            if (minutes == 0) {
                String.format("(%d sec)", seconds)
            } else {
                String.format("(%02d:%02d)", minutes, seconds)
            }
        } else {
            String.format("(%02d:%02d:%02d)", hours, minutes, seconds)
        }
    }

    /** Runs block with value unless it is null or blank. */
    fun ifNotBlank(value: String?, block: (String) -> Unit) {
        // isNullOrBlank's contract lets value smart-cast to String inside the call.
        if (!value.isNullOrBlank()) block(value)
    }

    fun performHaptic(view: View?) {
        // The view's context reads the stored setting; with no view, the setting defaults to
        // enabled and nothing vibrates.
        if (isHapticEnabled(view?.context)) {
            view?.let {
                it.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
            }
        }
    }

    fun <T1: Any, T2: Any, R: Any> Pair<T1?, T2?>.applyPair(block: (T1, T2) -> R): R? {
        // If any component is null the block is skipped and null is returned.
        val arg1 = first ?: return null
        val arg2 = second ?: return null

        return block(arg1, arg2)
    }

    fun <A: Any, B: Any, C: Any, R: Any> Triple<A?, B?, C?>.applyTriple(block: (A, B, C) -> R): R? {
        val arg1 = first ?: return null
        val arg2 = second ?: return null
        val arg3 = third ?: return null

        return block(arg1, arg2, arg3)
    }

    fun <R: Any> String.ifNotBlank(block: String.() -> R): R? {
        // Blank strings, including all-whitespace ones, give null without running the block.
        if (isNotBlank()) return block()
        return null
    }

    fun mapToJson(data: Map<*, *>): JSONObject {
        val result = JSONObject()
        data.forEach {
            // Keys must be Strings, or this cast throws.
            val key = it.key as String
            try {
                // wrap converts collections, maps and arrays into JSON types. A JSONException
                // drops only that entry.
                result.put(key, JSONObject.wrap(it.value))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return result
    }

    fun pxToDp(context: Context, px: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        // This is the inverse of dpToPx: at 480 dpi, 30 px becomes 10 dp.
        return px / (displayMetrics.densityDpi / 160f)
    }

    fun Context.findActivity(): Activity? {
        return when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }

    fun localizeDatePattern(pattern: String?): String? {
        // For non-US locales the pattern is reordered for the default locale, and parentheses
        // around the weekday fields are removed. In the US locale the pattern is returned
        // unchanged.
        return if (Locale.US != Locale.getDefault()) {
            DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern).replace("(EEE)", "EEE").replace("(EE)", "EE")
        } else { pattern }
    }

    fun isHapticEnabled(context: Context?): Boolean {
        // The preferences file and the key share one name. A missing context or an unset key
        // counts as enabled.
        return context?.getSharedPreferences("haptic_feedback", Context.MODE_PRIVATE)?.getBoolean("haptic_feedback", true) ?: true
    }

    /**
     * As fields of a singleton object, these hold one value for the whole process, shared by every
     * caller.
     */
    var storedText: String? = null
    var storedFlag: Boolean? = null
    fun hideKeyboardFrom(context: Context, view: TextView?) {
        val imm: InputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun Activity.hideUploadProgress() {
        val contentView = requireViewById<ViewGroup>(android.R.id.content)
        // Finds the overlay by the same tag that updateUploadProgress uses, and posts its removal
        // to the main thread.
        contentView.children.firstOrNull{ it.tag == 111234 }?.let {
            (it as? MTKUploadProgressView)?.let { progressView ->
                runOnMainThread { contentView.removeView(progressView) }
            }
        }
    }
}
