package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase

interface NUIPollingReceiver<T : NXPStampResponseBase> {
    fun onReceiveEvent(result: Result<T>)
}
