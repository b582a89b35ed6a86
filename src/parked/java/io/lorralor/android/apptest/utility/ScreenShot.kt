/*
 * Captures the current activity's screen as bytes through Util.takeScreenshot, using a SurfaceView
 * inside the decor view when one exists. Both entry points pick the view the same way. asyncTake
 * turns the callback into a suspend call, and captureAsync passes the callback straight through.
 */
package io.lorralor.android.apptest.utility

import android.os.Build
import android.util.Base64
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import io.lorralor.android.apptest.MTKApplicationTracker
import io.lorralor.sdk.common.util.Util
import java.util.Stack
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object ScreenShot {

    // Depth-first search for the first SurfaceView in the view hierarchy
    private fun findSurfaceView(view: View): SurfaceView? {
        // Below API 24 no search is done, so the decor view is captured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null
        }

        val stack = Stack<View>()
        stack.add(view)

        while (stack.isNotEmpty()) {
            // Children are pushed in index order, so the last child's subtree is searched first.
            val innerView = stack.pop()
            if (innerView is SurfaceView) {
                return innerView
            }
            if (innerView is ViewGroup) {
                val childCount = innerView.childCount
                for (i in 0 until childCount) {
                    stack.push(innerView.getChildAt(i))
                }
            }
        }

        return null
    }

    // Prefers a SurfaceView inside the current activity, otherwise its decor view
    private fun getCaptureView(): View? {
        // This is null when no activity is tracked or the activity has no window.
        val decorView = MTKApplicationTracker.currentActivity?.window?.decorView
        val surfaceView = decorView?.let { findSurfaceView(it) }
        return surfaceView ?: decorView
    }

    /**
     * If there is no capture view, this call resumes with null.
     */
    suspend fun asyncTake() = suspendCoroutine<ByteArray?> {
        val captureView = getCaptureView()
        if (captureView == null) {
            it.resume(null)
            return@suspendCoroutine
        }
        // A continuation may be resumed only once, so a second callback call would make resume
        // throw IllegalStateException.
        Util.takeScreenshot(captureView) { byteArray ->
            it.resume(byteArray)
        }
    }

    fun captureAsync(onSuccess: (data: ByteArray?) -> Unit) {
        // With no capture view, onSuccess is never called, unlike asyncTake, which resumes with
        // null.
        val captureView = getCaptureView() ?: return
        Util.takeScreenshot(captureView, onSuccess)
    }

    fun ByteArray.encodeBase64(): String {
        // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline.
        return let { Base64.encodeToString(it, Base64.DEFAULT) }
    }
}
