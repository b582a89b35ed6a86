/*
 * Native delegate for the service: it adds nothing for remote notifications, because the service
 * posts those itself. It posts local pushes through the service only while the app is in the
 * background, and only logs them in the foreground.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUIFcmNativeImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    /**
     * Does nothing; native remote pushes are posted by the service before this delegate is
     * reached.
     */
    override fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        extra: Bundle
    ) {
    }

    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        if (NXApplicationUtil.isRunningForeground(context)) {
            // 로컬 푸시 추가 콜백 필요 시 정의
            ToyLog.d(
                Push.LOCAL_PUSH,
                "Received local notification on foreground."
            )
        } else {
            service.notifyNotification(
                context,
                message,
                bundle,
                false
            )
        }
    }



}
