/*
 * Click listener that drops taps arriving too soon after the previous one and forwards the rest to
 * onSwallowClick.
 */
package com.callalin.platform.ui.base

import android.os.SystemClock
import android.view.View

abstract class NUIClickListener : View.OnClickListener {

    companion object {
        const val DEFAULT_DELAY_TIME: Long = 600
        const val MIN_DELAY_TIME: Long = 300
    }

    private var lastClickTime: Long = 0
    private var clickEventDelayTime = MIN_DELAY_TIME


    protected abstract fun onSwallowClick(v: View)

    override fun onClick(v: View) {
        var currentTime = SystemClock.uptimeMillis()
        val elapsedTime = currentTime - lastClickTime
        lastClickTime = currentTime

        // Every tap, even a dropped one, resets lastClickTime, so taps 200 ms apart under the 300
        // ms window never get through.
        if (elapsedTime <= clickEventDelayTime) {
            return
        }

        onSwallowClick(v)
    }

    /**
     * Values below 300 ms are ignored, keeping the current window.
     */
    fun setClickEventDelayTime(delay: Long) {
        if(delay >= MIN_DELAY_TIME) {
            clickEventDelayTime = delay
        }
    }
}
