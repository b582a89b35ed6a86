package com.callalin.core_ktx.core.utils.concurrent

import androidx.annotation.WorkerThread
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPActivityUtil
import java.util.concurrent.CountDownLatch

/**
 * 큐에 등록되는 Async Task의 subclass는 반드시 본 클래스를 상속받아야 한다.
 *
 * T: Result를 전송받는 Callback
 * R: 비동기로 처리된 결과
 */
abstract class NXPSerialTask<T, R>(private val callback : T) : Runnable {
    private val countDownLatch = CountDownLatch(1)

    abstract fun dispatchResult(target: T?, result:R?)

    @WorkerThread
    abstract fun startTask()

    /**
     * startTask로 시작된 비동기 작업이 완료되었을 때 본 함수를 호출하여 그 결과를 UI 쓰레드로 전달한다.
     *
     */
    fun onComplete(result: R?) {
        // The result is posted to the main thread, and the latch opens without waiting for
        // dispatchResult to run.
        NXPActivityUtil.mainHandler.post {
            dispatchResult(callback, result)
        }
        countDownLatch.countDown()
    }

    /**
     * Holds the worker thread until onComplete is called, so the queue starts the next task only
     * after this one reports its result.
     */
    override fun run() {
        try {
            startTask()
            countDownLatch.await()
        } catch (e: Exception) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "SerialTask exception [${e.localizedMessage}], stackTrace: ${e.stackTrace.joinToString()}"
            )
            if (countDownLatch.count > 0L) {
                onComplete(null)
            }
        }
    }
}
