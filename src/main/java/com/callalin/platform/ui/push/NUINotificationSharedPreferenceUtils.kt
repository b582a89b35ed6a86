/*
 * Keeps notification bookkeeping in one private SharedPreferences file: two counters that hand out
 * rising notification ids and request codes, and the JSON map from summary id to group name used
 * by NUINotificationManager. Every write uses commit, which writes synchronously.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil

object NUINotificationSharedPreferenceUtils {

    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"
    private const val KEY_NOTIFICATION_ID = "notification_id"
    private const val KEY_REQUEST_CODE = "request_code"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"

    /**
     * Returns the stored id and saves the next one, so successive calls give 1002, 1003 and so on.
     */
    fun getCurrentNotificationId(context: Context): Int {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val currentNotificationId =
            sharedPreferences.getInt(KEY_NOTIFICATION_ID, 1002)
        save(context, KEY_NOTIFICATION_ID, currentNotificationId + 1)
        return currentNotificationId
    }

    /**
     * Same read-then-advance pattern as the notification id, starting at 1.
     */
    fun getCurrentRequestCode(context: Context): Int {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val currentRequestCode = sharedPreferences.getInt(KEY_REQUEST_CODE, 1)
        save(context, KEY_REQUEST_CODE, currentRequestCode + 1)
        return currentRequestCode
    }

    /**
     * Overwrites one integer; the counter getters use it to advance themselves.
     */
    fun save(context: Context, key: String?, value: Int) {
        val editor =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * Once a counter key is removed, its next read starts again from that getter's default.
     */
    fun delete(context: Context, key: String?) {
        val editor =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Returns a mutable map that callers edit and hand back to setGroupsInfo. A missing, empty or
     * "{}" value, or a null result from the JSON utility, gives a new empty map. The type token
     * turns the string JSON keys back into Int.
     */
    fun getGroupsInfo(context: Context): MutableMap<Int, String> {
        val prefs = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val groupInfoString = prefs.getString(KEY_NOTIFICATION_GROUP_INFO, "")

        if (groupInfoString.isNullOrEmpty() || groupInfoString == "{}") {
            return mutableMapOf()
        }

        val mapToken = object : TypeToken<MutableMap<Int, String>>() {}.type
        return NXPJsonUtil.fromObject(groupInfoString, mapToken)
            ?: mutableMapOf()
    }

    fun setGroupsInfo(context: Context, groupInfo: Map<Int, String>) {
        val prefs = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        // Stored as JSON, e.g. {"1":"news","2":"event"}, so the JSON utility can read it back.
        prefs.edit().putString(KEY_NOTIFICATION_GROUP_INFO, Gson().toJson(groupInfo)).commit()
    }
}
