package com.callalin.platform.ui.store.billing.delivery;

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase;

import org.jetbrains.annotations.NotNull;

/**
 * Events arrive as a plain Object, so implementations must check the runtime type themselves.
 */
public interface NUIPollingReceiver<T extends NXPStampResponseBase> {
    void onReceiveEvent(@NotNull Object any);
}
