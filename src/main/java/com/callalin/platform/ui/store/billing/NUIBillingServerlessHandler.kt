/*
 * Asks the stamp API to finish a non-empty stamp token under the current NUIStore.ticket. It logs
 * the outcome and turns any network failure into a store error inside Result.failure.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey

internal class NUIBillingServerlessHandler {
    suspend fun finish(stampToken: String): Result<Unit> {
        // An empty token fails with a parameter error before any network call is made.
        if(stampToken.isEmpty()) {
            return Result.failure(
                NUIStoreErrors.billingParameterInvalidError(detail = "StampToken is empty.")
            )
        }

        val server = NXPStampApi.Server(
            api = NXPStampApi.ServerApi.Finish(
                ticket = NUIStore.ticket,
                stampToken = stampToken
            )
        )
        val result = NXPStampApiService().finish(server)

        result.onSuccess {
            NUIStoreLog.dd("[finish - success]")
        }

        result.onFailure {
            // Failures from the stamp service are treated as NXPError so they can be logged as
            // JSON and wrapped.
            val error = it as NXPError
            NUIStoreLog.e(
                category = Store.BILLING,
                message = "[finish - fail]",
                featureMap = mapOf(
                    StoreFeatureKey.StoreError to error.toJsonString().toString()
                )
            )
            return Result.failure(NUIStoreErrors.stampError(error = error))
        }

        return Result.success(Unit)
    }
}
