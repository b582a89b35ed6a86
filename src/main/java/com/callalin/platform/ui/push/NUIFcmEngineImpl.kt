/*
 * Sends notifications to the Unity and Unreal engines and falls back to native notifications
 * through the owning service. For remote pushes it rewrites the stored JSON so that extension
 * becomes a nested object and sends it to both engines. It posts natively either when sending
 * fails or when the message is forced or marked show-foreground. Local pushes reach the engines,
 * flagged with isLocalPush, only while the app is in the foreground.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle

import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.toJsonForEngine

import org.json.JSONException
import org.json.JSONObject

class NUIFcmEngineImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        extra: Bundle
    ) {
        ToyLog.d(Push.LOCAL_PUSH, "Notification : Engine notifyNotification")
        var isForce = message.isForce
        try {
            ToyLog.d(Push.LOCAL_PUSH, "Notify Engine sendMessage")
            var jsonObj = JSONObject(message.originalJson)
            // A string extension is replaced by its parsed object, so "{\"a\":1}" becomes {"a":1};
            // an extension that is not valid JSON throws and lands in the Exception branch.
            if (jsonObj.has("extension")) {
                var extensionString = jsonObj.optString("extension", "{}")
                jsonObj.remove("extension")
                jsonObj.put("extension", JSONObject(extensionString))
            }
            message.originalJson = jsonObj.toString()
            NUIUnity.unitySendMessage(
                "NPAccount",
                "OnReceiveNotification",
                message.originalJson
            )
            NUIUnreal.forwardNotification(message.toJsonForEngine().toString())
        } catch (error: UnsatisfiedLinkError) {
            error.printStackTrace()
            // Posts only when the check below will not, so a failed send yields exactly one native
            // notification.
            if (!isForce && "1" != message.isForeground) {
                service.notifyNotification(
                    context,
                    message,
                    extra,
                    true
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!isForce && "1" != message.isForeground) {
                service.notifyNotification(
                    context,
                    message,
                    extra,
                    true
                )
            }
        }

        // show foreground가 1이면 네이티브 공통코드에서 처리
        if ("1" == message.isForeground || isForce) {
            // Forced and show-foreground messages are posted natively even after a successful
            // engine send.
            service.notifyNotification(
                context,
                message,
                extra,
                true
            )
        }
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        ToyLog.d(
            Push.LOCAL_PUSH,
            "Received local notification on Engine " + "onLocalPush"
        )
        // Background local pushes become native notifications with isRemotePush set to false.
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(
                Push.LOCAL_PUSH,
                "Received local notification on foreground at Engine."
            )
            val jsonObj = message.toJsonForEngine()
            jsonObj.put("isLocalPush", true)
            NUIUnity.unitySendMessage(
                "NPAccount",
                "OnReceiveNotification",
                jsonObj.toString()
            )
            NUIUnreal.forwardNotification(jsonObj.toString())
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
