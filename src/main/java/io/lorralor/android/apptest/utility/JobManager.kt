/*
 * Runs coroutines on one background scope whose SupervisorJob keeps one failing job from
 * cancelling the others. Timers are kept by id, so runTimer ignores an id whose job is still live
 * until cancel(id) stops and forgets it. Work started by runSuspendFun is not tracked.
 */
package io.lorralor.android.apptest.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal object JobManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val jobs = mutableMapOf<String, Job>()

    private fun findJob(id: String): Job? {
        return jobs[id]
    }

    private fun runJob(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch { block() }
    }

    fun cancel(id: String) {
        findJob(id)?.cancel()
        jobs.remove(id)
    }

    fun isActive(id: String): Boolean {
        val job = findJob(id)
        // A failed job also counts as cancelled, so a timer whose block threw reads as inactive
        // and can be restarted.
        return job != null && !job.isCancelled
    }

    fun runSuspendFun(block: suspend CoroutineScope.() -> Unit) {
        runJob { block() }
    }

    fun runTimer(id: String, firstDelayTime: Long, delayTime: Long, block: suspend CoroutineScope.() -> Unit) {
        if (isActive(id)) {
            return
        }

        // Drops a stale cancelled or failed entry before it is replaced.
        cancel(id)

        // Runs block repeatedly after an initial delay until the scope is cancelled
        val job = runJob {
            // With firstDelayTime 1000 and delayTime 5000, block first runs at 1 s, then 5 s after
            // each run ends, so the period also includes block's own run time.
            delay(firstDelayTime)
            // This is the coroutine's own isActive, not isActive(id).
            while (isActive) {
                block()
                delay(delayTime)
            }
        }
        job.start()

        jobs[id] = job
    }
}
