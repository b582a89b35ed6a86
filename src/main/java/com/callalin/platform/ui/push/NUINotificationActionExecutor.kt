/*
 * Turns a tapped notification button into its effect and its click log. handleAction switches on
 * the button's action kind and either starts an activity (deep link, app link, web link or app
 * launch) or passes the button URL and both objects' maps to NXPPush.sendUpstream.
 * sendActionClickLog builds a flat map from the message and button and hands it to
 * NXPPush.sendPushLog. The two public methods share no state, and the job service calls the log
 * first and the action second.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationActionExecutor(
    val context: Context
) {

    private fun handleAppLaunchAction(message: NUINotificationMessage){
        // getLaunchingIntent returns null when the package has no launcher activity or its class
        // cannot be loaded, and the safe-call then skips everything. Otherwise the intent carries
        // the message bundle and the click bundle under the push key, because isPush is true.
        val launchIntent = NUINotificationIntentBuilder().getLaunchingIntent(context)
        launchIntent?.apply {
            // The job service passes an application context, and Android requires this flag to
            // start an activity from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(this, message)
            NUINotificationIntentBuilder().setClickInformationBundleExtra(this, message, true)
            context.startActivity(this)
        }
    }
    /**
     * Builds the same ACTION_VIEW intent on the button URL as handleDeepLinkAction. If no app
     * resolves the URI, startActivity throws ActivityNotFoundException to the caller.
     */
    private fun handleAppLinkAction(buttonInfo: NUINotificationActionInfo){
        val openAppIntent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.url)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openAppIntent)
    }
    private fun handleDeepLinkAction(buttonInfo: NUINotificationActionInfo){
        val openAppIntent = NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.url)
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openAppIntent)
    }

    private fun handleUpstreamAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo){
        NXPPush.sendUpstream(buttonInfo.actionInfo.url, buttonInfo.asMap(), message.asMap())
    }

    private fun handleWebLinkAction(buttonInfo: NUINotificationActionInfo){
        val openWebIntent = NUINotificationIntentBuilder().getOpenWebIntent(buttonInfo.url)
        openWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(openWebIntent)

    }

    fun handleAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo){
        // Only the five listed kinds act; any other kind, such as NotDefined, reaches the empty
        // branch and the call does nothing.
        when(buttonInfo.actionInfo.action) {

            NUINotificationActionInfo.Action.DeepLink -> {
                handleDeepLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.WebLink -> {
                handleWebLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.AppLink -> {
                handleAppLinkAction(buttonInfo.actionInfo)
            }
            NUINotificationActionInfo.Action.Upstream -> {
                handleUpstreamAction(message, buttonInfo)
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                handleAppLaunchAction(message)
            }

            else -> {

            }
        }
    }

    fun sendActionClickLog(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        // Optional message fields are added only when they are non-null and non-empty. The fixed
        // keys pushlogtype "1", localpushflag "0" and pushsourcetype "toy" are always present.
        val pushLogData = mutableMapOf<String, Any?>()
        pushLogData.apply {
            put("pushlogtype", "1")
            if (message.svcId?.isNotEmpty() == true) put("toyserviceid", message.svcId)
            if (message.pushId?.isNotEmpty() == true) put("pushid", message.pushId)
            if (message.metaString?.isNotEmpty() == true) put("meta", message.metaString)
            if (message.body?.isNotEmpty() == true) put("body", message.body)
            if (message.subject?.isNotEmpty() == true) put("subject", message.subject)
            if (message.bigContentText?.isNotEmpty() == true) put(
                "bigcontenttext",
                message.bigContentText
            )
            if (message.bigContentTitle?.isNotEmpty() == true) put(
                "bigcontenttitle",
                message.bigContentTitle
            )
            if (message.url?.isNotEmpty() == true) put("contenturl", message.url)
            if (message.sound?.isNotEmpty() == true) put("push_sound", message.sound)
            if (message.iconUrl?.isNotEmpty() == true) put("iconurl", message.iconUrl)
            if (message.console?.isNotEmpty() == true) put("console", message.console)
            if (message.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true) put(
                "thumbnail",
                message.bigPictureImageInfo?.imgUrl
            )
            // abGroup is logged as an Int only if it is all digits and also fits an Int. For
            // example, "12" gives 12, while "99999999999" passes the digit check but toIntOrNull
            // returns null, so the key is left out.
            if (message.abGroup?.isDigitsOnly() == true) {
                message.abGroup?.toIntOrNull()?.let { put("abgroup", it) }
            }
            // With no styleInfo, the safe-call chain yields null and toString() stores the text
            // "null" instead of leaving the key out.
            put("contenttype", message.styleInfo?.styleType?.type.toString())
            put("pushactiontype", buttonInfo.actionInfo.action.value.toString())
            put("actionname", buttonInfo.name)
            put("localpushflag", "0")
            put("pushsourcetype", "toy")
        }
        // The shared fields are copied so the per-action keys go only into the copy. DeepLink adds
        // actiontype and actionurl, the three other URL kinds add only actionurl, AppLaunch adds
        // nothing, and any other kind sends no log.
        val clone = pushLogData.toMap().toMutableMap()
        when(buttonInfo.actionInfo.action) {

            NUINotificationActionInfo.Action.DeepLink -> {
                clone["actiontype"] = buttonInfo.actionInfo.actionType.type
                clone["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(clone, actionInfoMap = message.asMap())
            }
            NUINotificationActionInfo.Action.WebLink -> {
                clone["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(clone, actionInfoMap = message.asMap())
            }
            NUINotificationActionInfo.Action.AppLink -> {
                clone["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(clone, actionInfoMap = message.asMap())
            }
            NUINotificationActionInfo.Action.Upstream -> {
                clone["actionurl"] = buttonInfo.actionInfo.url
                NXPPush.sendPushLog(clone, actionInfoMap = message.asMap())
            }
            NUINotificationActionInfo.Action.AppLaunch -> {
                NXPPush.sendPushLog(clone, actionInfoMap = message.asMap())
            }
            else -> {

            }
        }
    }
}
