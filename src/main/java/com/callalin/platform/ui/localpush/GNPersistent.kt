/*
 * Stores local notification records as JSON in one private SharedPreferences file, each under its
 * notification ID as a string key. It also keeps the receiver class name in a second file. The
 * save, delete and read methods must agree on that key format: safe writes the decimal ID, and
 * delete and getAll read it back the same way. Every write uses commit, so each change is on disk
 * before the call returns. Read errors are caught, so a bad entry comes back as null instead of
 * failing the caller.
 */
package com.callalin.platform.ui.localpush

import android.content.Context
import android.util.SparseArray
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object GNPersistent {

    private const val NOTIFICATION_DATA_PREF_NAME = "NotificationData"
    private const val RECV_CLASS_NAME = "RECV_CLASS_NAME"

    /**
     * Reads the JSON stored under Id, using "{}" when the key is absent. Any parse exception is
     * caught and printed, and the method then returns null.
     */
    fun get(context: Context, Id: String): NUINotificationData? {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        var data: NUINotificationData? = null

        try {
            ToyLog.dd("get NUINotificationData. ID:" + Id + ", alarmSettings: " + pref.getString(Id, "{}"))
            data = NXPJsonUtil.fromObject(pref.getString(Id, "{}"), NUINotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data
    }

    fun safe(context: Context, data: NUINotificationData) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        // The key is the decimal form of notificationID, such as "7" for ID 7, which matches what
        // delete and getAll expect.
        editor.putString("" + data.notificationID, NXPJsonUtil.toJsonString(data))
        // commit writes synchronously, so a following get or getAll sees the new value.
        editor.commit()
    }

    fun delete(context: Context, id: Int) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.remove("$id")
        editor.commit()
    }

    /**
     * Clears only the notification data file; the receiver class name lives in a separate file and
     * survives.
     */
    fun deleteAll(context: Context) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Builds a map from each stored ID to its parsed record.
     */
    fun getAll(context: Context): SparseArray<NUINotificationData?> {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val result = SparseArray<NUINotificationData?>()

        val map: Map<String, *> = pref.all
        val keys: Set<String> = map.keys

        for (key in keys) {
            var data: NUINotificationData?
            try {
                // A record that fails to parse is still listed under its ID, with a null value, so
                // callers iterating the keys still see it.
                data = NXPJsonUtil.fromObject(pref.getString(key, "{}"), NUINotificationData::class.java)
            } catch (e: Exception) {
                data = null
                e.printStackTrace()
            }
            // Keys come from safe as decimal IDs, so toInt recovers the original notificationID.
            result.put(key.toInt(), data)
        }

        return result
    }

    fun loadReceiveClassName(context: Context): String {
        val pref = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        // Defaults to the SDK's own receiver when the host has saved no name.
        return pref.getString(RECV_CLASS_NAME, "kr.co.callalin.npaccount.push.NPFcmMessagingService")!!
    }

    fun saveReceiveClassName(context: Context, class_name: String?) {
        val pref = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        // A null class_name removes the entry, so a later load returns the default.
        editor.putString(RECV_CLASS_NAME, class_name)
        editor.commit()
    }
}
