/*
 * Suspends a caller until a stamp's delivery reaches an outcome. It polls the stamp status
 * endpoint through NUIPollingHandler, which calls fetch and passes each result to onReceiveEvent.
 * start registers for process lifecycle events, stores the continuation and then starts polling.
 * dispatchResult is the only place that resumes the caller, and it stops polling and unregisters
 * before doing so. Finished resumes with no error, while Verified and DeliveryFailed keep polling.
 * Any other status, a fetch failure or the process going to background resumes the caller with an
 * error.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class NUIBillingDeliveryTracker(
    private val stampId: String
): NUIPollingRequestFetcher<NXPStampStatusResponse>, NUIPollingReceiver<NXPStampStatusResponse>, NXPProcessLifecycleObserver {
    /**
     * Set by start and cleared by dispatchResult, so it is non-null only while a caller is
     * suspended.
     */
    private var trackerContinuation: Continuation<Pair<NXPStampStatus, NUIStoreError?>>? = null
    private var pollingHandler: NUIPollingHandler<NXPStampStatusResponse>? = null

    suspend fun start(): Pair<NXPStampStatus, NUIStoreError?> = suspendCoroutine { continuation ->
        NUIStoreLog.dd("[stamp delivery] start tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this)

        trackerContinuation = continuation
        // Polls every 2 seconds, with a retry count of 5 passed to the handler.
        pollingHandler = NUIPollingHandler(
            requestFetcher = this,
            receiver = this,
            pollingFrequencySeconds = 2,
            retryCount = 5
        )
        pollingHandler?.start(2000)
    }

    private fun dispatchResult(stampStatus: NXPStampStatus, exception: NUIStoreError?) {
        stop()

        NUIStoreLog.dd("[stamp delivery] dispatch result...")

        // The continuation is taken and cleared before resuming. A second dispatch, such as
        // onPause after a result, then finds null and does nothing, because resuming a
        // suspendCoroutine continuation twice throws.
        val continuation = trackerContinuation
        trackerContinuation = null

        continuation?.resume(Pair(stampStatus, exception))
    }

    override suspend fun fetch(): Result<NXPStampStatusResponse> {
        val sdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.StampStatus(
                ticket = NUIStore.ticket,
                stampId = stampId
            )
        )
        val result = NXPStampApiService().stampStatus(sdk)

        result.onSuccess {
            NUIStoreLog.dd("[stamp/status - success] responseObject:$it")
        }

        result.onFailure {
            val error = it as NXPError
            NUIStoreLog.e(
                category = Store.DELIVERY,
                message = "[stamp/status - fail]",
                featureMap = mapOf(
                    StoreFeatureKey.StoreError to error.toJsonString().toString()
                )
            )
            // The NXPError is mapped to a store error here. onReceiveEvent's failure branch casts
            // to NUIStoreError and relies on this mapping.
            return Result.failure(NUIStoreErrors.stampError(error = error))
        }

        return result
    }

    override fun onReceiveEvent(result: Result<NXPStampStatusResponse>) {
        result.onSuccess {
            // The integer txStatus is converted to an NXPStampStatus before choosing a branch.
            when(val stampStatus = NXPStampStatus.convertIntToStatus(it.txStatus)) {
                NXPStampStatus.Finished -> {
                    NUIStoreLog.dd("[stamp delivery] finished...")
                    dispatchResult(stampStatus = stampStatus, exception = null)
                }
                // These states are not final, so no result is dispatched and polling continues.
                NXPStampStatus.Verified,
                NXPStampStatus.DeliveryFailed -> {
                    NUIStoreLog.dd("[stamp delivery] continue...")
                }
                else -> {
                    // Any other status ends tracking, and the error carries that status's
                    // rawValue.
                    dispatchResult(
                        stampStatus = stampStatus,
                        exception = NUIStoreErrors.innerInvalidDeliveryStatusError(status = stampStatus.rawValue)
                    )
                }
            }
        }

        // A fetch failure ends tracking with status Unknown.
        result.onFailure {
            dispatchResult(
                stampStatus = NXPStampStatus.Unknown,
                exception = it as NUIStoreError
            )
        }
    }

    /**
     * Resuming only logs: tracking ended by onPause is not restarted.
     */
    override fun onResume() {
        NUIStoreLog.dd("[stamp delivery] onResume...")
    }

    /**
     * Going to background ends tracking with Unknown and a force-stop error instead of polling on.
     */
    override fun onPause() {
        NUIStoreLog.dd("[stamp delivery] onPause...")
        dispatchResult(
            stampStatus = NXPStampStatus.Unknown,
            exception = NUIStoreErrors.innerCheckDeliveryForceStopError(detail = "Did enter background.")
        )
    }

    /**
     * Unregistering the observer stops later onPause calls, and the polling handler is stopped and
     * dropped so no further results arrive.
     */
    private fun stop() {
        NUIStoreLog.dd("[stamp delivery] stop tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
        pollingHandler?.stop()
        pollingHandler = null
    }
}
