/*
 * Writes SDK log lines to Logcat under one fixed tag at four levels; a null message throws at the
 * !!, and logBanner writes a warning framed by rows of hashes.
 */
package io.lorralor.sdk.rtc.util

import android.util.Log
import kotlin.text.trimIndent

object RtcLog {
  private const val TAG = "[MTKRTC]"
  @JvmStatic fun debug(s: String?) { Log.d(TAG, s!!) }
  @JvmStatic fun error(s: String?) { Log.e(TAG, s!!) }
  @JvmStatic fun info(s: String?) { Log.i(TAG, s!!) }
  @JvmStatic fun verbose(s: String?) { Log.v(TAG, s!!) }

  fun logBanner(string: String) {
    Log.w(
      "[MTKRTC]", """
            
            ################################################################
            $string
            ################################################################
            """.trimIndent()
    )
  }
}
