/*
 * Routes activity results to one-shot callbacks keyed by request code: registering stores a
 * callback, and the next result for that code removes and invokes it.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {

    fun interface ActivityResultCallback {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    }

    private val activityResultCallbacks = ConcurrentHashMap<Int, ActivityResultCallback>()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Removing instead of reading makes each registration fire once; a later result with the
        // same code finds null and is only logged.
        val callback = activityResultCallbacks.remove(requestCode)

        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$callback")
        callback?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null callback is ignored and keeps any existing entry, while a non-null one replaces the
     * previous callback for that code.
     */
    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        callback?.let {
            activityResultCallbacks[requestCode] = it
        }
    }
}
