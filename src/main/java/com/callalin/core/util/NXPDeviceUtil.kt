package com.callalin.core.util

import android.content.Context
import com.callalin.core.android.NXPDevice
import com.callalin.core.android.NXPDeviceListener
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.api.ApiException

object NXPDeviceUtil {

    /**
     * Asks Google Play services for the App Set ID, stores it in [NXPDevice] and tells the listener.
     */
    @JvmStatic
    fun processGetAppSetId(context: Context, listener: NXPDeviceListener?) {
        try {
            AppSet.getClient(context).appSetIdInfo
                .addOnSuccessListener { info ->
                    NXPDevice.getInstance().setAppSetIdInfo(info.scope, info.id)
                    listener?.onSuccessGetAppSetId(info.scope, info.id)
                }
                .addOnFailureListener { e ->
                    listener?.onFailureGetAppSetId((e as? ApiException)?.statusCode ?: -1, e.message ?: "")
                }
        } catch (e: Exception) {
            listener?.onFailureGetAppSetId(-1, e.message ?: "")
        }
    }
}
