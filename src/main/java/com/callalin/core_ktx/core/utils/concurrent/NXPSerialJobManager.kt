/*
 * Runs submitted suspend blocks one at a time. A mutex is held while each block runs as an async
 * job on the given dispatcher. The caller awaits the result before the next caller can start its
 * block.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coroutines 이용한 Serial Job 처리 매니저
 */
class NXPSerialJobManager {
    private val mutex = Mutex()
    suspend fun <T> submit(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        block: suspend CoroutineScope.() -> T?
    ) : T? {
        mutex.withLock {
            // The block runs in a new scope rather than the caller's, so cancelling the caller
            // does not by itself cancel the job.
            val result = CoroutineScope(dispatcher).async {
                ToyLog.dd("job ${block.hashCode()} is started")
                block.invoke(this)
            }
            try {
                return result.await()
            } catch (e: CancellationException) {
                // If the waiting caller is cancelled, the lock is kept until the job ends, so the
                // next block never overlaps it. The join itself ignores cancellation.
                withContext(NonCancellable) { result.join() }
                throw e
            }
        }
    }
}
