/*
 * Routes local notification requests to NUILocalPushService and hands received notifications to a
 * configured receiver. Each dispatch and cancel call starts the service with an Intent whose
 * integer "command" extra selects the operation, and the data travels as a JSON string or as IDs.
 * initLocalPush stores the receiver class name through GNPersistent, and sendReceiveClass reads it
 * back later, so it must run before a received notification can reach a custom receiver. onReceive
 * looks up the stored record by the "id" extra, saves it again marked as confirmed, logs it
 * through NXPPush and passes it on as a Bundle.
 */
package com.callalin.platform.ui.localpush

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotification {

    fun initLocalPush(context: Context, receiveClassName: String) {
        GNPersistent.saveReceiveClassName(context, receiveClassName)
    }

    /**
     * Serializes the whole list into one JSON string and sends it through dispatchList with the
     * base64 flag off; if serialization yields null, "{}" is sent instead.
     */
    fun dispatch(context: Context,
                 dataList: List<NUINotificationData>) {
        val notificationDataListString = NXPJsonUtil.toJsonString(dataList) ?: "{}"
        dispatchList(
                context = context,
                notificationDataListString = notificationDataListString)
    }

    fun dispatch(context: Context,
                 data: NUINotificationData) {
        // The single record goes out as a JSON object under command 0, with the base64 flag off.
        val notificationDataString = NXPJsonUtil.toJsonString(data) ?: "{}"
        dispatch(
                    context = context,
                    notificationDataString = notificationDataString
                )
    }

    @JvmOverloads
    fun dispatch(context: Context,
                 notificationDataString: String,
                 isNotificationDataBase64Encoded: Boolean = false){
        Intent(context, NUILocalPushService::class.java).apply {
            this.putExtra("command", 0)
            this.putExtra("notification_data", notificationDataString)
            this.putExtra("notification_base64_encoded", isNotificationDataBase64Encoded)
            context.startService(this)
        }
    }

    @JvmOverloads
    fun dispatchList(context: Context,
                     notificationDataListString: String,
                     isNotificationDataListBase64Encoded: Boolean = false) {
        Intent(context, NUILocalPushService::class.java).apply {
            this.putExtra("command", 1)
            this.putExtra("notification_data_list", notificationDataListString)
            this.putExtra("notification_base64_encoded", isNotificationDataListBase64Encoded)
            context.startService(this)
        }
    }

    /**
     * Cancels one ID under command 2, while the IntArray overload uses command 3 with
     * "notification_ids".
     */
    fun cancel(context: Context, notificationID: Int) {
        Intent(context, NUILocalPushService::class.java).apply {
            this.putExtra("command", 2)
            this.putExtra("notification_id", notificationID)
            context.startService(this)
        }
    }

    fun cancel(context: Context, notificationIDs: IntArray) {
        Intent(context, NUILocalPushService::class.java).apply {
            this.putExtra("command", 3)
            this.putExtra("notification_ids", notificationIDs)
            context.startService(this)
        }
    }

    /**
     * Command 4 carries no other extras.
     */
    fun cancelAll(context: Context) {
        Intent(context, NUILocalPushService::class.java).apply {
            this.putExtra("command", 4)
            context.startService(this)
        }
    }

    fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // Only a bundle that exists but has no "id" stops here; with no extras at all, id is null
        // and the lookup below runs with the key "null".
        if(bundle != null && !bundle.containsKey("id")){
            ToyLog.d(Push.PUSH, "containsKey \"id\" not found.")
            return
        }

        val id = bundle?.getInt("id")
        val data = GNPersistent.get(context, id.toString())
        val npsn = bundle?.getString("npsn")


        ToyLog.d(Push.PUSH, "NotificationData found ${data?.message}");

        // Copies the stored fields into a new record with confirmedNotification set to true;
        // pushType is not passed, so it falls back to LOCAL_PUSH_TYPE_NOW, and a missing record
        // gives ID 0 with null texts.
        val notificationData = NUINotificationData(
            data?.notificationID ?: 0,
            data?.title,
            data?.message,
            data?.meta,
            data?.time,
            true
        )

        // Saved before the receiver is called, so the confirmed flag is stored even if that call
        // fails. A missing record (the "{}" fallback) is not saved, so no phantom record appears.
        if (data?.notificationID == id) GNPersistent.safe(context, notificationData);

        sendReceiveClass(context, notificationData, npsn)
    }

    @Deprecated("")
    fun removeAllNotificationBarData(context: Context) {
        // Clears every notification this app has posted in the status bar, not only local pushes,
        // and does not go through NUILocalPushService.
        val notificationManager : NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Packs the record into a Bundle of strings with isLocalPush set to "true", logs it, and then
     * calls the stored receiver.
     */
    private fun sendReceiveClass(context: Context, notificationData: NUINotificationData, npsn: String?) {
        val bundle = Bundle()
        bundle.putString("title", notificationData.title)
        bundle.putString("message", notificationData.message)
        bundle.putString("meta", notificationData.meta)
        bundle.putString("notificationID", notificationData.notificationID.toString())
        bundle.putString("isLocalPush", "true")
        bundle.putString("npsn", npsn)


        localPushReceivedLog(bundle)

        try {
            val receiveClassName = GNPersistent.loadReceiveClassName(context)
            // 기본 서비스가 아니면 리플렉션으로 onLocalPush 메소드를 호출합니다
            if (receiveClassName == "kr.co.callalin.npaccount.push.NPFcmMessagingService") {
                val service = NUIBaseFcmMessagingServiceImpl()
                service.onLocalPush(context, bundle, NUINotificationMessage.from(context, bundle))
            } else {
                // Any other class needs a public no-argument constructor and a public
                // onLocalPush(Context, Bundle), and a fresh instance is created on each call.
                val packageClass = Class.forName(receiveClassName)

                val method = packageClass.getMethod("onLocalPush", Context::class.java, Bundle::class.java)
                method.invoke(packageClass.newInstance(), context, bundle)
            }

        } catch (e: Exception) {
            // Any failure is only printed, so onReceive returns normally. This covers a missing
            // class or method and an exception thrown inside onLocalPush, which reflection wraps.
            e.printStackTrace()
        }
    }

    private fun localPushReceivedLog(extras : Bundle) {
        val map = mutableMapOf<String, Any>()
        map["pushlogtype"] = "0"
        map["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        // sendReceiveClass always puts notificationID, so pushid is that ID as a string.
        map["pushid"] = extras.getString("notificationID") ?: 0
        (extras.getString("meta") ?: "")
            .apply { if(isNotEmpty()) map["meta"] = this }
        (extras.getString("title") ?: "")
            .apply { if(isNotEmpty()) map["subject"] = this }
        // meta and subject are left out when empty, but body is always sent, as "" when message is
        // null.
        map["body"] = extras.getString("message") ?: ""
        map["localpushflag"] = "1" // 1 for local push
        map["pushsourcetype"] = "toy"
        // A null npsn is sent as "0".
        NXPPush.sendPushLog(map.toMap(), extras.getString("npsn") ?: "0")
    }
}
