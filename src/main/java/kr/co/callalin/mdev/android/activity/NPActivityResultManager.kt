package kr.co.callalin.mdev.android.activity

import com.callalin.core_ktx.core.android.NXPActivityResultManager

/**
 * The plugins' name for the one activity-result registry, [NXPActivityResultManager]: a callback
 * registered here is called once when the host forwards the result for its request code.
 */
class NPActivityResultManager private constructor() {

    fun interface ActivityResultCallback : NXPActivityResultManager.ActivityResultCallback

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        NXPActivityResultManager.registerActivityResultCallback(requestCode, callback)
    }

    companion object {
        private val instance = NPActivityResultManager()

        @JvmStatic
        fun getInstance(): NPActivityResultManager = instance
    }
}
