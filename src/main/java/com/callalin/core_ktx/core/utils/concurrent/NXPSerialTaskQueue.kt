/*
 * Runs NXPSerialTask objects in submission order on one worker thread, with a single lock guarding
 * both executor fields. Shutting down drops the executor, and the next submit creates a fresh one.
 * After shutdown(), that new executor first waits for the old one to finish, so tasks do not
 * overlap across a restart.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * NXPSerialTask를 FIFO 방식의 큐로 처리한다.
 */
class NXPSerialTaskQueue {
    private var executor : ExecutorService? = Executors.newSingleThreadExecutor()
    /**
     * Holds the executor stopped by shutdown(), whose queued tasks may still be running. The next
     * submit clears it.
     */
    private var previous : ExecutorService? = null
    private val lock = Any()

    fun shutdown() {
        synchronized(lock) {
            if ( executor != null ) {
                ToyLog.dd("$executor shutdown.")
                executor!!.shutdown()
                previous = executor
                executor = null
            }
        }
    }

    fun shutdownNow() : List<Runnable>? {
        synchronized(lock) {
            if ( executor != null ) {
                ToyLog.dd("$executor shutdownNow.")
                // Unlike shutdown(), this does not set previous, so a later submit does not wait
                // for the interrupted tasks.
                val result = executor!!.shutdownNow()
                executor = null
                return result
            } else {
                return emptyList()
            }
        }
    }

    fun submit(task: NXPSerialTask<*, *>): Future<*>? {
        synchronized(lock) {
            if ( executor == null ) {
                executor = Executors.newSingleThreadExecutor()
                val old = previous
                previous = null
                if ( old != null ) {
                    // This wait is queued first on the new thread and blocks it until the old
                    // executor terminates. The task submitted below therefore starts only after
                    // the old executor's tasks have finished.
                    executor!!.submit(Runnable { old.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS) })
                }
            }
            ToyLog.dd("$executor submit. task:$task")
            return executor!!.submit(task)
        }
    }
}
