/*
 * Builds the list of analytics providers switched on by the marketing-tool flags, always in the
 * order NXLog, Firebase Analytics, Adjust.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

internal class NUIEventKeysProviders {

    companion object {
        fun getProviders(marketingTool: NXPMarketingToolInfo?): MutableList<NUIEventKeysProvider> {
            val providers = arrayListOf<NUIEventKeysProvider>()

            // A null marketing tool yields an empty list, so no provider receives events.
            marketingTool?.let {
                if (it.useNxLog) providers.add(NUIEventKeysNXLog)
                if (it.useFA) providers.add(NUIEventKeysFirebaseAnalytics)
                if (it.useAdjust) providers.add(NUIEventKeysAdjust)
            }
            // Each call returns a new list, so callers may change it freely.
            return providers
        }
    }

}
