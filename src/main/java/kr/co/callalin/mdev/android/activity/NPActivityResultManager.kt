package kr.co.callalin.mdev.android.activity

import com.callalin.core_ktx.core.android.NXPActivityResultManager

/**
 * The legacy name of [NXPActivityResultManager]: callbacks registered here are kept and called by it.
 */
class NPActivityResultManager private constructor() {

    fun registerActivityResultCallback(requestCode: Int, callback: NXPActivityResultManager.ActivityResultCallback?) {
        NXPActivityResultManager.registerActivityResultCallback(requestCode, callback)
    }

    companion object {
        private val instance = NPActivityResultManager()

        @JvmStatic
        fun getInstance(): NPActivityResultManager = instance
    }
}
