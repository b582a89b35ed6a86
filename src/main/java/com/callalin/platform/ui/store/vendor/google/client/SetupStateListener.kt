/*
 * Receives the billing client's connection callbacks and turns the setup outcome into a Result for
 * a suspended caller.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.platform.ui.store.NUIStoreLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SetupStateListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
    private val helper: GoogleStoreBillingClientHelper,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            NUIStoreLog.dd("Setup successful.")

            // The waiting caller is resumed first, so the billing config update below runs on the
            // IO dispatcher without delaying setup.
            continuation.safeResume(Result.success(Unit))

            CoroutineScope(Dispatchers.IO).launch {
                helper.updateBillingConfig()
            }
        } else {
            NUIStoreLog.dd("Setup finished. billingResult: $billingResult")

            // Failure carries the converted NUIStoreError as the exception.
            continuation.safeResume(Result.failure(GoogleStoreErrorConverter.convertCode(billingResult)))

            // If the setup failed, release the helper.
            helper.destroy()
        }
    }

    /**
     * A disconnect is only logged here; it neither resumes the continuation nor reconnects.
     */
    override fun onBillingServiceDisconnected() {
        NUIStoreLog.dd("Service disconnected.")
    }
}
