package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase
import com.callalin.platform.ui.store.NUIStoreErrors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Generic polling handler that fetches data at configurable intervals.
 *
 * Example usage for polling:
 * ```
 * val handler = NUIPollingHandler(
 *     requestFetcher = fetcher,
 *     receiver = resultReceiver,
 *     pollingFrequencySeconds = 3,
 *     retryCount = 3
 * )
 * handler.start()
 * // Later...
 * handler.stop()
 * ```
 *
 * Example usage for single fetch:
 * ```
 * val handler = NUIPollingHandler(
 *     requestFetcher = fetcher,
 *     receiver = receiver
 *     // retryCount defaults to 0 = single fetch only
 * )
 * handler.start()
 * ```
 *
 * Example usage for single fetch with delay:
 * ```
 * val handler = NUIPollingHandler(
 *     requestFetcher = fetcher,
 *     receiver = receiver
 * )
 * // Fetch once after 3 seconds
 * handler.start(initialDelay = 3000)
 * ```
 *
 * @param T The type of response from the fetcher
 * @property requestFetcher Fetcher to use
 * @property receiver Receives the result of each poll cycle
 * @param pollingFrequencySeconds Frequency of polls in seconds
 * @param retryCount Number of times to fetch.
 *                   Default: 0 (fetch once only)
 *                   For polling: set > 0 (e.g., 3)
 */
internal class NUIPollingHandler<T : NXPStampResponseBase>(
    private val requestFetcher: NUIPollingRequestFetcher<T>,
    private val receiver: NUIPollingReceiver<T>,
    pollingFrequencySeconds: Long = 3,
    private val retryCount: Int = 0
) {
    private var pollingJob: Job? = null
    /**
     * Converted once for delay(); for example, 3 seconds becomes 3000 ms.
     */
    private val pollingFrequencyTimeMs = pollingFrequencySeconds * 1000

    /**
     * Zero or a negative retryCount selects the single-fetch path in start, so only positive
     * values loop.
     */
    private val isRetryTask: Boolean = retryCount > 0

    /**
     * Notifies the receiver of the polling outcome.
     *
     * This method delegates to [NUIPollingReceiver.onReceiveEvent] to handle
     * success, failure, or retry exceeded scenarios.
     *
     * @param result The delivery result wrapped in a [Result], containing either
     *               a successful response or an exception
     */
    private fun dispatchReceiverResult(result: Result<T>) {
        receiver.onReceiveEvent(result)
    }

    /**
     * Core polling engine that executes multiple fetch attempts.
     *
     * This method runs the retry loop, fetching data up to [retryCount] times.
     * Each attempt:
     * 1. Fetches data via [NUIPollingRequestFetcher.fetch] on IO dispatcher
     * 2. Notifies receiver of the result
     * 3. If successful, delays for [pollingFrequencyTimeMs] before next attempt
     *
     * Once all attempts have run, notifies receiver with
     * [NUIStoreErrors.exceedRetryError].
     *
     * **Note:** This is a suspending function that runs in the coroutine scope
     * from [start]. For single fetch without the loop, [singlePoll] is used instead.
     */
    private suspend fun poll() {
        for (tryCount in 0 until retryCount) {
            val result = withContext(Dispatchers.IO) {
                requestFetcher.fetch()
            }

            dispatchReceiverResult(result)

            // Only a successful fetch waits before the next attempt; a failed one is retried at
            // once.
            if (result.isSuccess) {
                delay(pollingFrequencyTimeMs)
            }
        }

        // Sent after every completed loop, even when the last attempt succeeded. With retryCount =
        // 3 the receiver gets up to three fetch results and then this failure, four callbacks in
        // all. Cancelling via stop skips it.
        dispatchReceiverResult(Result.failure(NUIStoreErrors.exceedRetryError()))
    }

    /**
     * Performs a single fetch without the retry loop.
     *
     * Unlike [poll], this method:
     * - Performs exactly one fetch attempt
     * - Does not use [retryCount]
     * - Does not delay between attempts
     *
     * **Note:** This is a suspending function that runs in the coroutine scope
     * from [start].
     */
    private suspend fun singlePoll() {
        val result = withContext(Dispatchers.IO) {
            requestFetcher.fetch()
        }

        dispatchReceiverResult(result)
    }

    /**
     * Starts the polling process asynchronously with an optional initial delay.
     *
     * This method launches the polling work as a coroutine and returns immediately.
     * The work will begin after [initialDelay] milliseconds.
     *
     * Behavior:
     * - If [retryCount] > 0: Starts polling loop with [poll]
     * - If [retryCount] = 0: Performs single fetch with [singlePoll]
     *
     * @param initialDelay Delay in milliseconds before starting the polling (default: 0)
     */
    fun start(initialDelay: Long = 0) {
        // Each call makes a new scope and overwrites pollingJob, so stop must run before start is
        // called again. Receiver callbacks run on this Default-dispatcher coroutine.
        pollingJob = CoroutineScope(Dispatchers.Default).launch {
            // A zero or negative delay returns at once. Cancelling during this wait stops the job
            // before any fetch.
            delay(initialDelay)

            if (isRetryTask) {
                poll()
            } else {
                singlePoll()
            }
        }
    }

    /**
     * Stops the ongoing work by cancelling the underlying coroutine job.
     *
     * After calling [stop], the [pollingJob] reference is cleared and
     * no further polling will occur. To resume polling, call [start] again.
     */
    fun stop() {
        // Cancellation takes effect at the next delay or withContext, so a fetch still in flight
        // has its result dropped rather than dispatched.
        pollingJob?.cancel()
        pollingJob = null
    }
}
