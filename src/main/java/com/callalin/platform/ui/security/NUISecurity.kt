/*
 * Looks up a named SDK API key and returns it as a Result. Failures come back as NXPError values
 * with the SDK keys error code and a localized retry message. The error detail says either that
 * the key is missing or what the upstream key fetch reported.
 */
package com.callalin.platform.ui.security

import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.security.NXPSecurity
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

@ExcludeFromDocs
object NUISecurity {

    /**
     * Suspends while the key set is fetched, so callers must run it from a coroutine.
     */
    internal suspend fun getSdkKey(context: Context, keyName: String): Result<String> {
        return try {
            // Any NXPError carried by a failed fetch is rethrown here and caught below; other
            // exception types are not caught.
            val apiKeys = NXPSecurity.getSdkKeys().getOrThrow().result.apiKeys
            val value = apiKeys[keyName]
            // The check `value?.isEmpty() != false` is true both for null (null != false) and for
            // "" (true != false). It is false only for a non-empty key such as "abc".
            if (value?.isEmpty() != false) {
                Result.failure(
                    NXPError(
                        NXToyErrorCode.SDK_KEYS_ERROR.code,
                        NUILocaleManager.localizedContext(context)
                            .getString(R.string.npres_common_error_retry_message),
                        "API key is null or empty"
                    )
                )
            } else {
                Result.success(value)
            }
        } catch (exception: NXPError) {
            // Keeps the upstream errorDetail as the detail but replaces the user-facing message
            // with the localized retry text.
            return Result.failure(
                NXPError(
                    NXToyErrorCode.SDK_KEYS_ERROR.code,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_error_retry_message),
                    exception.errorDetail
                )
            )
        }
    }
}
