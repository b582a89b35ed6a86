/*
 * Picks the view to capture from the current activity's window and passes it to
 * Util.captureViewAsync. The first SurfaceView found under the decor view is used, or the decor
 * view itself when there is none. captureScreenshot suspends until the bytes arrive, while
 * captureAndDeliver hands them to a callback. Both return early when no current activity window
 * exists.
 */
package io.lorralor.apptest.utility

import android.os.Build
import android.util.Base64
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import io.lorralor.apptest.ActivityProviderHolder
import io.lorralor.sdk.common.util.Util
import java.util.Stack
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ScreenShot {

    /**
     * Walks the tree depth-first with an explicit stack. Children are pushed in index order, so
     * the highest-index child is examined first. Below API 24 it returns null, which makes
     * captureTarget fall back to the decor view.
     */
    private fun findSurfaceView(view: View): SurfaceView? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null
        }

        val stack = Stack<View>()
        stack.add(view)
        while (!stack.isEmpty()) {
            val current = stack.pop()
            if (current is SurfaceView) {
                return current
            } else if (current is ViewGroup) {
                val group = current
                for (i in 0 until group.childCount) {
                    stack.push(group.getChildAt(i))
                }
            }
        }
        return null
    }

    private val captureTarget: View?
        get() {
            val activity = ActivityProviderHolder.currentActivity
            val decorView = activity?.window?.decorView
            // The elvis operator also covers a decor view that has no SurfaceView beneath it, so a
            // non-null decor view always yields a target.
            return (if (decorView != null) {
                findSurfaceView(decorView)
            } else {
                null
            }) ?: decorView
        }

    suspend fun captureScreenshot(): ByteArray? {
        val view = captureTarget ?: return null
        // The coroutine resumes with whatever captureViewAsync delivers, which may be null.
        return suspendCoroutine { continuation ->
            Util.captureViewAsync(view) { bytes ->
                continuation.resume(bytes)
            }
        }
    }

    fun ByteArray.toBase64(): String {
        return Base64.encodeToString(this, Base64.DEFAULT)
    }

    fun captureAndDeliver(onSuccess: (ByteArray?) -> Unit) {
        // With no target the callback is never invoked.
        val view = captureTarget ?: return
        Util.captureViewAsync(view, onSuccess)
    }
}
