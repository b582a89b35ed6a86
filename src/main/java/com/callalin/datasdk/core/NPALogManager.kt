package com.callalin.datasdk.core

import com.callalin.platform.stat.analytics.core.NPAExecutorService
import com.callalin.platform.stat.analytics.core.NPALogSendWorker
import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncWorker
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runs the log sender: NPALogSendWorker sends what is stored, then waits for a new log; each run
 * starts one sender period after the last one ended.
 */
object NPALogManager {

    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "NXLogSender") }
    private val timeSyncWorker = NPATimeSyncWorker()
    private val sendWorker = NPALogSendWorker(timeSyncWorker)
    private var sendFuture: ScheduledFuture<*>? = null

    /**
     * -1 after a storage failure stopped the sender, 0 stopped, 1 running.
     */
    @Volatile
    var schedulerState: Int = 0
        private set

    @JvmStatic
    fun getInstance() = this

    /**
     * Starts the sender once, after a first time sync.
     */
    @Synchronized
    fun startLogSender() {
        if (sendFuture != null) return
        if (schedulerState == 0) {
            NPAExecutorService.getInstance().cachedExecutorService.submit(timeSyncWorker)
        }
        schedulerState = 1
        sendFuture = scheduler.scheduleWithFixedDelay(sendWorker, 0, sendWorker.senderPeriod, sendWorker.sendTimeType)
    }

    @Synchronized
    fun restartLogSender(period: Long, unit: TimeUnit) {
        stopScheduler(0)
        sendWorker.senderPeriod = period
        sendWorker.sendTimeType = unit
        startLogSender()
    }

    fun notifyLogSender() {
        sendWorker.notifyLogSender()
    }

    @Synchronized
    fun stopScheduler(state: Int) {
        sendFuture?.cancel(true)
        sendFuture = null
        schedulerState = state
    }
}
