package com.callalin.datasdk.core

/**
 * Device time and its offset to the collector's time once a time sync has run.
 */
object NPATimeManager {

    @Volatile
    private var timeDiff: Long = 0

    @Volatile
    private var timeSync: Boolean = false

    @JvmStatic
    fun getInstance() = this

    /**
     * Device time in milliseconds; getFixedCurrentTime adds the synced offset.
     */
    val currentTimestamp: Long
        get() = System.currentTimeMillis()

    fun getFixedCurrentTime(): Long = currentTimestamp + timeDiff

    fun getTimeDiff(): Long = timeDiff

    fun isTimeSync(): Boolean = timeSync

    fun setTimeDiff(diff: Long) {
        timeDiff = diff
        timeSync = true
    }
}
