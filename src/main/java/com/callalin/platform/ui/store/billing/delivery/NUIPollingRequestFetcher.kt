package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase

/**
 * The fetch resumes with a Result, so the caller unwraps success or failure itself.
 */
interface NUIPollingRequestFetcher<T : NXPStampResponseBase> {
    suspend fun fetch(): Result<T>
}
