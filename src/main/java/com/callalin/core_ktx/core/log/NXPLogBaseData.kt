/*
 * Gathers the values attached to log records: an environment-prefixed index key, the service ID,
 * device IDs and user agent from the common preferences, and the session user ID.
 */
package com.callalin.core_ktx.core.log

import android.content.SharedPreferences
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

internal object NXPLogBaseData {

    /**
     * Resolved once. When it is null, every preference-backed value below reads as an empty
     * string.
     */
    private val commonPreference: SharedPreferences? by lazy {
        NXToyCommonPreferenceController.getInstance().preference
    }

    /**
     * QA gives "test-toy.sdk.aos"; any environment other than Pre, QA and Alpha gets no prefix.
     */
    val plexIndexPatternKey: String
        @JvmStatic get() {
            val environmentPrefix = when (NXPApplicationConfigManager.getInstance().serverEnvironment) {
                NXPApplicationConfigInterface.ServerEnvironment.Pre -> "pre-"
                NXPApplicationConfigInterface.ServerEnvironment.QA -> "test-"
                NXPApplicationConfigInterface.ServerEnvironment.Alpha -> "dev-"
                else -> ""
            }
            return "$environmentPrefix" + "toy.sdk.aos"
        }

    val serviceId: String
        @JvmStatic get() = NXPApplicationConfigManager.getInstance().serviceId

    val uuid: String
        @JvmStatic get() = commonPreference?.getString("uuid", "") ?: ""

    val uuid2: String
        @JvmStatic get() = commonPreference?.getString("uuid2", "") ?: ""

    val userId: String
        /**
         * Falls back to "0" when there is no valid session.
         */
        @JvmStatic get() = NXToySessionManager.getInstance().validSession?.userId ?: "0"

    /**
     * Read once and then cached, unlike uuid and uuid2, which reread the preferences on every
     * access.
     */
    @JvmStatic
    val userAgent: String by lazy {
        commonPreference?.getString("userAgent", "") ?: ""
    }
}
