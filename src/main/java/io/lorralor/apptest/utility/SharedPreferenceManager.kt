/*
 * Stores and reads string, long and boolean values in the private "lorralor" shared-preferences
 * file, reached through the application context of whatever activity ActivityProviderHolder
 * currently holds. Each getter writes its default back when the key is missing, so the first read
 * seeds the file. The property helper wraps these calls as a Kotlin delegate, picking the typed
 * getter or setter by the reified type.
 */
package io.lorralor.apptest.utility

import android.content.Context
import android.content.SharedPreferences
import io.lorralor.apptest.ActivityProviderHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object SharedPreferenceManager {
    /**
     * Evaluated again on every access; with no current activity this is null, so puts do nothing
     * and gets return their default.
     */
    private val appContext: Context?
        get() = ActivityProviderHolder.currentActivity?.applicationContext

    private val preferences: SharedPreferences?
        get() = appContext?.getSharedPreferences("lorralor", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * A missing key is stored with the default before it is returned, e.g. getString("name",
     * "guest") on an empty file writes "guest".
     */
    fun getString(key: String, default: String): String
            = if (preferences?.contains(key) == true) preferences?.getString(key, default) ?: default
            else { putString(key, default); default }

    fun putLong(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    fun getLong(key: String, default: Long): Long
            = if (preferences?.contains(key) == true) preferences?.getLong(key, default) ?: default
            else { putLong(key, default); default }

    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean
            = if (preferences?.contains(key) == true) preferences?.getBoolean(key, default) ?: default
            else { putBoolean(key, default); default }

    inline fun <reified T> property(key: String, default: T): ReadWriteProperty<Any, T>
            = object : ReadWriteProperty<Any, T> {
                override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                    // Only String, Long and Boolean are stored; a value of any other type is
                    // dropped without error.
                    when (T::class) {
                        String::class -> putString(key, value as String)
                        Long::class -> putLong(key, value as Long)
                        Boolean::class -> putBoolean(key, value as Boolean)
                    }
                }

                // Any other type reads back as the given default without touching preferences.
                @Suppress("UNCHECKED_CAST")
                override fun getValue(thisRef: Any, property: KProperty<*>): T
                        = when (T::class) {
                            String::class -> getString(key, default as String) as T
                            Long::class -> getLong(key, default as Long) as T
                            Boolean::class -> getBoolean(key, default as Boolean) as T
                            else -> default
                        }
            }
}
