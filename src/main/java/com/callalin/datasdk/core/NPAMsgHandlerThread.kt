package com.callalin.datasdk.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.callalin.datasdk.feature.infouser.NPAInfoUser
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.internal.NXPInternalStageManager
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.log.NXPRequestLog
import com.callalin.datasdk.util.NPALogger
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The one thread that takes every NXDAnalytics request in order. Message codes: 0/1 initialize
 * log, 6 game state, 7 enqueue a log, 10 assign info_user, 11 remove info_user, 12 restart the
 * sender, 13/14 set/remove an extra common field.
 */
class NPAMsgHandlerThread private constructor() : HandlerThread("NXLog") {

    companion object {
        private val sharedThread: NPAMsgHandlerThread by lazy { NPAMsgHandlerThread() }

        @JvmStatic
        fun getInstance(): NPAMsgHandlerThread = sharedThread
    }

    private val startLatch = CountDownLatch(1)

    @Volatile
    private var msgHandler: Handler? = null

    override fun onLooperPrepared() {
        msgHandler = Handler(looper) { message ->
            handleLog(message.what, message.obj as NXPLog)
            true
        }
        startLatch.countDown()
    }

    private val startLock = Any()

    /**
     * Its own lock: HandlerThread.run locks the thread object while it prepares the looper.
     */
    fun startAndWait() {
        synchronized(startLock) {
            if (state == State.NEW) start()
        }
        startLatch.await()
    }

    fun getMsgHandler(): Handler? = msgHandler

    fun onHandledLog(what: Int, log: NXPLog?) {
        val handler = msgHandler ?: return
        if (log == null) return
        handler.sendMessage(Message.obtain(handler, what, log))
    }

    private fun handleLog(what: Int, log: NXPLog) {
        when (what) {
            0, 1 -> {
                NPALogManager.startLogSender()
                log.toyErrorCode = NXDErrorUtil.SUCCESS
                enqueueLog(log)
                NXPInternalStageManager.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_INITIALIZE)
            }
            6 -> {
                val request = log as NXPRequestLog
                NPALogInfo.putCommonBodyInfo(request.key ?: return, request.value)
                if (!NPALogInfo.isEnterGameScreen) {
                    NPALogInfo.isEnterGameScreen = true
                    NXPInternalStageManager.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN)
                }
                NXDCallbackManager.callbackHandler(log.callback, NXDErrorUtil.SUCCESS)
            }
            7 -> enqueueLog(log)
            10 -> {
                val request = log as NXPRequestLog
                NPAInfoUser.assignInfoUser(request.key ?: return, request.value ?: return)
                NXDCallbackManager.callbackHandler(log.callback, NXDErrorUtil.SUCCESS)
            }
            11 -> {
                NPAInfoUser.removeInfoUser()
                NXDCallbackManager.callbackHandler(log.callback, NXDErrorUtil.SUCCESS)
            }
            12 -> {
                val data = (log as NXPRequestLog).requestData ?: return
                NPALogManager.restartLogSender(data["external_period"] as Long, data["external_timeunit"] as TimeUnit)
            }
            13 -> {
                val request = log as NXPRequestLog
                NPALogInfo.putExtraCommonField(request.key ?: return, request.value ?: return)
                NXDCallbackManager.callbackHandler(log.callback, NXDErrorUtil.SUCCESS)
            }
            14 -> {
                NPALogInfo.removeExtraCommonField((log as NXPRequestLog).key ?: return)
                NXDCallbackManager.callbackHandler(log.callback, NXDErrorUtil.SUCCESS)
            }
            else -> NPALogger.w("Unknown NXLog message : $what")
        }
    }

    /**
     * A log refused by the manager reports its error code; a valid one is stored and the sender
     * woken, or NXLOG_DB_ENQUEUE_FAILED is reported.
     */
    private fun enqueueLog(log: NXPLog) {
        if (log.toyErrorCode != NXDErrorUtil.SUCCESS) {
            NXDCallbackManager.callbackHandler(log.callback, log.toyErrorCode)
            return
        }
        log.createLogBody()
        NPALogProcessingResult.addTotalInputLogCount()
        val stored = log.createLog() &&
            NPALogRepositoryImpl.getInstance()?.insertLog(NPALogInfo.getCurrentLogKey(), log) == true
        if (stored) {
            NPALogManager.notifyLogSender()
        }
        NXDCallbackManager.callbackHandler(log.callback, if (stored) NXDErrorUtil.SUCCESS else NXDErrorUtil.NXLOG_DB_ENQUEUE_FAILED)
    }
}
