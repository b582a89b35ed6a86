/*
 * Keeps activity-detection flags, notification settings, a map of push records keyed by push id
 * and a list of detection conditions in one SharedPreferences instance created in the constructor.
 * The map and the list are stored as JSON strings. Every read parses the whole stored value, and
 * every change to the push map reads it, edits a copy and writes the entire map back. All writes
 * go through one shared editor and end in commit(). Getters return defaults (false, fixed strings,
 * an empty map or list) for keys that were never written.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NPTEncryptedSharedPreferences
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo

/**
 *  define all variable get/set in here
 */
class NUIUserActivitySharedPreference {

    companion object {
        private const val KEY_ENABLE_ACTIVITY_DETECTION = "enableActivityDetection"
        private const val KEY_GRANTED_ACTIVITY_DETECTION = "grantedActivityDetection"
        private const val KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION = "firstTimeAskingActivityDetection"
        private const val KEY_REQUEST_ACTIVITY_DETECTION_RESULT = "requestActivityDetectionResult"
        private const val KEY_NOTIFICATION_TYPE = "notificationType"
        private const val KEY_PREVIOUS_ACTION_INFO = "previousActionInfo"

        private const val KEY_PUSH_LIST = "pushInfoList"

        private const val KEY_DETECTION_CONDITION_LIST = "detectionConditionList"
        
    }

    /**
     * Assigned in the constructor, so it is set before the lazy editor below can first call edit()
     * on it.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Created on the first write and reused by every setter afterwards, so each put is followed by
     * its own commit() on this same editor.
     */
    private val editor: SharedPreferences.Editor by lazy {
        preferences.edit()
    }

    constructor(context: Context) {
        preferences = NPTEncryptedSharedPreferences(context, "encryptedUserActivityInfoPref")
    }

    /**
     * Removing an id that is not present still rewrites the unchanged map.
     */
    fun removePushInfo(pushId: String) {
        val map = pushInfoList.toMutableMap()
        map.remove(pushId)
        savePushInfo(map)
    }

    fun removeAllPushInfo() {
        // "{}" matches the read default, so pushInfoList then returns an empty map.
        val result = editor.putString(KEY_PUSH_LIST, "{}")
        result.commit()
    }

    /**
     * Saving under an existing pushId replaces that entry, so the map never holds two records for
     * one id.
     */
    fun savePushInfo(
        pushId: String,
        pushInfo: NUIPushInfo
    ) {
        val map = pushInfoList.toMutableMap()
        map[pushId] = pushInfo
        savePushInfo(map)
    }

    private fun savePushInfo(map: Map<String, NUIPushInfo>) {
        // If serialization returns null, "{}" is stored, and the next read then yields an empty
        // map.
        val result = editor.putString(KEY_PUSH_LIST, NXPJsonUtil.toJsonString(map) ?: "{}")
        result.commit()
    }

    val pushInfoList: Map<String, NUIPushInfo> get() {
        // getParameterized builds the Map<String, NUIPushInfo> type at runtime, so Gson creates
        // NUIPushInfo values instead of generic maps.
        val typeToken = TypeToken.getParameterized(Map::class.java, String::class.java, NUIPushInfo::class.java).type
        val originalJson = preferences.getString(KEY_PUSH_LIST, "{}") ?: "{}"
        // A null parse result becomes an empty map, so callers never receive null.
        return NXPJsonUtil.fromObject<Map<String, NUIPushInfo>>(originalJson, typeToken) ?: mapOf()
    }

    fun getEnableActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_ENABLE_ACTIVITY_DETECTION, false)
    }

    fun setEnableActivityDetection(isEnabled: Boolean) {
        editor.putBoolean(KEY_ENABLE_ACTIVITY_DETECTION, isEnabled).commit()
    }

    fun getFirstTimeAskingActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION, false)
    }

    fun setFirstTimeAskingActivityDetection(isFirstTime: Boolean) {
        editor.putBoolean(KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION, isFirstTime).commit()
    }

    fun getGrantedActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_GRANTED_ACTIVITY_DETECTION, false)
    }

    fun setGrantedActivityDetection(isGranted: Boolean) {
        editor.putBoolean(KEY_GRANTED_ACTIVITY_DETECTION, isGranted).commit()
    }

    fun getRequestActivityDetectionResult(): Boolean {
        return preferences.getBoolean(KEY_REQUEST_ACTIVITY_DETECTION_RESULT, false)
    }

    fun setRequestActivityDetectionResult(result: Boolean) {
        editor.putBoolean(KEY_REQUEST_ACTIVITY_DETECTION_RESULT, result).commit()
    }

    fun getNotificationType(): String {
        // Falls back to "ALWAYS_CHANGE_POINT" until setNotificationType has been called.
        return preferences.getString(KEY_NOTIFICATION_TYPE, "ALWAYS_CHANGE_POINT")!!
    }

    fun setNotificationType(value: String) {
        editor.putString(KEY_NOTIFICATION_TYPE, value).commit()
    }

    /**
     * saving for Activity Detection's previous Action info
     */
    fun getPreviousActionInfo(): String {
        return preferences.getString(KEY_PREVIOUS_ACTION_INFO, "UNKNOWN")!!
    }

    /**
     * saving for Activity Detection's previous Action info
     */
    fun setPreviousActionInfo(value: String) {
        editor.putString(KEY_PREVIOUS_ACTION_INFO, value).commit()
    }


    fun getDetectionConditionList(): List<NUIActivityDetectionCondition> {
        val originalJson = preferences.getString(KEY_DETECTION_CONDITION_LIST, "[]") ?: "[]"
        // A malformed stored string is logged together with its raw JSON and treated as null. A
        // stored "null" also parses to null. Both cases end as an empty list.
        val result = try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NUIActivityDetectionCondition>>(
                originalJson, object : TypeToken<List<NUIActivityDetectionCondition>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJson")
            null
        } ?: listOf()

        return result
    }

    fun saveDetectionConditionList(detectionConditionList: List<NUIActivityDetectionCondition>) {
        // A null serialization result stores "[]", so the next read returns an empty list.
        val result = editor.putString(KEY_DETECTION_CONDITION_LIST, NXPJsonUtil.toJsonString(detectionConditionList) ?: "[]")
        result.commit()
    }
}
