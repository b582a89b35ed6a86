package com.callalin.datasdk.feature.sendresult

import java.util.concurrent.atomic.AtomicLong

/**
 * Counters of the log pipeline since process start.
 */
object NPALogProcessingResult {

    private val totalInputLogCount = AtomicLong()
    private val sentLogCount = AtomicLong()
    private val deletedLogCount = AtomicLong()

    @Volatile
    private var requestedLogCount: Long = 0

    @Volatile
    private var lastSendSuccess: Boolean = false

    @Volatile
    var isFirstSendTryCompletedFlag: Boolean = false

    @JvmStatic
    fun getInstance() = this

    fun addTotalInputLogCount() {
        totalInputLogCount.incrementAndGet()
    }

    fun addSentLogCount(count: Long) {
        sentLogCount.addAndGet(count)
    }

    fun addDeletedLogCount(count: Long) {
        deletedLogCount.addAndGet(count)
    }

    fun setRequestedLogCount(count: Long) {
        requestedLogCount = count
    }

    fun setSendSuccess(success: Boolean) {
        lastSendSuccess = success
    }

    fun getProcessingResult(): Map<String, Any> = mapOf(
        "totalInputLogCount" to totalInputLogCount.get(),
        "sentLogCount" to sentLogCount.get(),
        "deletedLogCount" to deletedLogCount.get(),
        "requestedLogCount" to requestedLogCount,
        "firstSendTryCompleted" to isFirstSendTryCompletedFlag,
        "sendSuccess" to lastSendSuccess
    )
}
