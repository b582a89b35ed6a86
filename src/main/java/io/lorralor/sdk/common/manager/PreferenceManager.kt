/*
 * Wraps Android SharedPreferences in a process-wide singleton from obtain, which keeps the first
 * Context it receives. The generic get and put methods take a preferences file name and a key, and
 * read or write one value. Most writes are queued through apply. The fixed-key helpers build on
 * them for the "user" file. A separate file holds a JSON list of application timestamps for each
 * gig, which tryRecordApplication reads, trims and rewrites to throttle applications, while
 * clearAllPreferences wipes five named files synchronously.
 */
package io.lorralor.sdk.common.manager

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class PreferenceManager private constructor(
    private val context: Context
) {

    /**
     * Serialises the whole list to JSON with Gson and replaces this gig's stored entry, writing
     * asynchronously through apply.
     */
    private fun saveApplicationTimes(list: ArrayList<Long>, gigId: String) {
        val editor = context.getSharedPreferences(gigApplicationTimeTypeKey, Context.MODE_PRIVATE).edit()
        val json = Gson().toJson(list)
        editor.putString(applicationTimeKey(gigId), json).apply()
    }

    /**
     * Each gig gets its own key inside the one application-time file; for example, gig id "42"
     * maps to "42_applicationTime".
     */
    private fun applicationTimeKey(gigId: String): String {
        return String.format("%s_applicationTime", gigId)
    }

    /**
     * Returns the stored timestamps in insertion order, oldest first, or null when Gson throws
     * while parsing, so tryRecordApplication falls back to an empty list.
     */
    private fun getApplicationTimes(gigId: String): ArrayList<Long>? {
        val gson = Gson()
        val json = context.getSharedPreferences(gigApplicationTimeTypeKey, Context.MODE_PRIVATE).getString(applicationTimeKey(gigId), "") ?: return null
        val type = object : TypeToken<ArrayList<Long>>() {}.type
        return try {
            gson.fromJson<ArrayList<Long>>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses commit, so each file is emptied on disk before clearAllPreferences moves on to the next
     * one.
     */
    private fun clearSharedPreferences(name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().also {
            it.clear()
            it.commit()
        }
    }

    /**
     * Drops this gig's timestamps, so the next tryRecordApplication starts again from an empty
     * list.
     */
    fun removeApplicationTimes(gigId: String) {
        context.getSharedPreferences(gigApplicationTimeTypeKey, Context.MODE_PRIVATE).edit().remove(applicationTimeKey(gigId)).apply()
    }

    fun hasSeenWalkthrough() = getBoolean(userPrefsName, seenWalkthroughKey, false)

    /**
     * Keeps at most five timestamps per gig. Below five it appends now and returns true. From five
     * on, it returns true only if more than 30 minutes passed since the oldest time, which is then
     * dropped and now appended. A false result records nothing.
     */
    fun tryRecordApplication(gigId: String): Boolean {
        // `true` - can try
        // `false` - can't
        var savedResult = getApplicationTimes(gigId) ?: arrayListOf()
        // A size above 4 means five or more stored entries. The window is 60 * 30 * 1_000 =
        // 1,800,000 ms: with the oldest entry at 1,000,000, a call at 2,800,000 is refused and one
        // at 2,800,001 is allowed.
        return if (savedResult.size > 4) {
            val lastTime: Long = savedResult[0]
            val now = Date().time
            val canTry = now > (lastTime + (60 * 30 * 1_000))
            if (canTry) {
                // Removing index 0 and then appending keeps the list at the same size and ordered
                // oldest first.
                savedResult.removeAt(0)
                // add current time and save
                savedResult.add(now)
                saveApplicationTimes(savedResult, gigId)
            }
            canTry
        } else {
            savedResult.add(Date().time)
            saveApplicationTimes(savedResult, gigId)
            true
        }
    }

    fun saveLastLoginType(type: String?) {
        // A null type is ignored, leaving any earlier stored value in place.
        type?.let { putString(userPrefsName, lastLoginTypeKey, it) }
    }

    fun setUserWatchedRankOrderGuide(value: Boolean) {
        putBoolean(userPrefsName, userWatchedRankOrderGuideKey, value)
    }

    fun setSeenWalkthrough() {
        putBoolean(userPrefsName, seenWalkthroughKey, true)
    }

    /**
     * Stores the list as one comma-joined string and writes it synchronously through commit. The
     * first value is written alone, and later values are appended after a comma only if they are
     * not already present.
     */
    fun addToStringList(name: String?, key: String?, value: String) {
        val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        val savedResult = getStringList(name, key)
        Log.e("Pre", "savedReuslt : ${savedResult.toString()}")
        // Covers both a missing key and a blank stored string, since getStringList returns null
        // for both.
        if (savedResult.isNullOrEmpty()) {
            editor.putString(key, value)
        } else {
            // A value already in the list leaves the editor untouched, so the commit below writes
            // nothing new.
            if (!savedResult!!.contains(value)) {
                val builder = StringBuilder()
                for (i in 0 until savedResult.count()) {
                    builder.append(savedResult[i]).append(",")
                }
                builder.append(value)
                editor.putString(key, builder.toString())
            }
        }
        editor.commit()
    }

    fun getBoolean(name: String?, key: String?, defValue: Boolean): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue)
    }

    fun getFloat(name: String?, key: String?, defValue: Float): Float {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, defValue)
    }

    fun getInt(name: String?, key: String?, defValue: Int): Int {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue)
    }

    fun getLastLoginType(): String? = getString(userPrefsName, lastLoginTypeKey, null)

    fun getLong(name: String?, key: String?, defValue: Long): Long {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue)
    }

    fun getString(name: String?, key: String?, defValue: String?): String? {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue)
    }

    fun getStringArray(name: String?, key: String?): Array<String>? {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getStringSet(key, null)?.toTypedArray()
    }

    /**
     * Splits on every comma, so "a,b" yields ["a", "b"]; a missing or blank entry gives null
     * rather than an empty list.
     */
    fun getStringList(name: String?, key: String?): ArrayList<String>? {
        val string = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "") ?: ""
        if (string.isNotBlank()) {
            return ArrayList(string.split((",")))
        }
        return null
    }

    fun containsKey(name: String?, key: String?): Boolean {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key)
    }

    fun isRankOrderGuideWatched() = getBoolean(userPrefsName, userWatchedRankOrderGuideKey, false)

    /**
     * The value is nullable in the signature but must be non-null, because the !! throws
     * NullPointerException before anything is written.
     */
    fun putBoolean(name: String?, key: String?, value: Boolean?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putBoolean(key, value!!)
            apply()
        }
    }

    fun putFloat(name: String?, key: String?, value: Float) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putFloat(key, value)
            apply()
        }
    }

    fun putInt(name: String?, key: String?, value: Int) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putInt(key, value)
            apply()
        }
    }

    fun putLong(name: String?, key: String?, value: Long) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putLong(key, value)
            apply()
        }
    }

    fun putString(name: String?, key: String?, value: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putString(key, value)
            apply()
        }
    }

    /**
     * The values are stored as a HashSet, so duplicates collapse and getStringArray returns them
     * in set iteration order, not in the array's order.
     */
    fun putStringSet(name: String?, key: String?, values: Array<String>) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
            putStringSet(key, hashSetOf(*values))
            apply()
        }
    }

    fun remove(name: String?, key: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().also {
            it.remove(key)
            it.apply()
        }
    }

    /**
     * Unlike clearSharedPreferences, this queues the disk write through apply and returns before
     * the write finishes.
     */
    fun clearPreferences(name: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().also {
            it.clear()
            it.apply()
        }
    }

    /**
     * Clears the user, seen-gigs, survey-cache, mobile UX and haptic files. The application-time
     * file is not among them, so per-gig timestamps survive.
     */
    fun clearAllPreferences() {
        clearSharedPreferences(userPrefsName)
        clearSharedPreferences(gigsSeenPrefsName)
        clearSharedPreferences(cacheSurveyAnswerPrefsName)
        clearSharedPreferences(mobileUxPrefsName)
        clearSharedPreferences(hapticFeedbackPrefsName)
    }

    companion object {

        private const val userPrefsName = "user"
        private const val lastLoginTypeKey = "last_login_type"
        private const val seenWalkthroughKey = "seen_walkthrough"
        private const val userWatchedRankOrderGuideKey = "user_watched_rank_order_guide"
        private const val gigApplicationTimeTypeKey = "gig_application_time_type"
        /**
         * These public file names and keys let callers address their files through the generic get
         * and put methods.
         */
        const val mobileUxPrefsName = "mobile_ux"
        const val mobileUxSidArrKey = "mobile_ux_sid_arr"
        const val cacheSurveyAnswerPrefsName = "cache_survey_answer"
        const val gigsSeenPrefsName = "gigs_seen"
        const val seenGigKey = "seen_gig"
        const val cacheGigIdKey = "cache_gig_id"
        const val userTestHaveDoneInstructionKey = "user_test_have_done_instruction"
        const val userTestHaveDoneRecordingTestKey = "user_test_have_done_recording_test"
        const val calendarInterviewKey = "calendar_interview_key"
        const val hapticFeedbackPrefsName = "haptic_feedback"
        private var instance: PreferenceManager? = null

        /**
         * Synchronized so that concurrent first calls create a single instance; the Context from
         * the first call is kept and later ones are ignored.
         */
        @JvmStatic
        @Synchronized
        fun obtain(context: Context): PreferenceManager {
            if (instance == null) instance = PreferenceManager(context)
            return instance!!
        }

    }

}
