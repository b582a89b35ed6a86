/*
 * Helpers shared across the module for building random strings, reading error text and codes out
 * of throwables, checking and reporting screen-name problems, and choosing a user's display name.
 * Errors are handled by decoding a throwable's message as a `ParseError` JSON body, falling back
 * to the raw message or code 400 when that fails. Name checks share four private length and
 * character tests, used both by `isValidName` and by the toast messages in
 * `showScreenNameValidationError`.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.ParseError
import io.lorralor.sharedmodule.model.User
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement

object KmmCommonUtil {
    /**
     * One generator held by the object and reused by every `generateRandomString` call.
     */
    private val random = Platform.createRandom()

    /**
     * True when any character in the class appears anywhere in the string; null counts as having
     * none.
     */
    private fun hasSpecialCharacter(value: String?): Boolean = value?.contains(Regex("""[\{\}\[\]\/?.,;:|\)*~`!^\-_+<>@\#$%&\\\=\(\'\"]""")) ?: false
    /**
     * `matches` needs the whole string to be digits, so "123" is numeric-only but "12a" is not.
     */
    private fun isNumericOnly(value: String?): Boolean = value?.matches(Regex("^[0-9]+")) ?: false
    /**
     * Null is treated as length 0, so it is never too long but is always too short.
     */
    private fun isTooLong(value: String?): Boolean = (value?.length ?: 0) > 30
    private fun isTooShort(value: String?): Boolean = (value?.length ?: 0) < 2

    // Converts the map to a JSON object and decodes it into a push notification.
    @Throws(Throwable::class)
    fun decodeFromMap(data: Map<String, Any?>?): KmmPushNotification?  {
        return data?.let {
            val jsonData = KmmNetworkManager.toJsonObject(data) ?: throw Throwable("Json error")
            KmmNetworkManager.json.decodeFromJsonElement<KmmPushNotification?>(jsonData)
        }
    }

    /**
     * Each pass picks an index from 0 to 61 into the 62-character alphabet and appends that one
     * character; a length of 0 or less gives an empty string, because `1..stringLength` is then
     * empty.
     */
    fun generateRandomString(stringLength: Int) = buildString {
        for (i in 1..stringLength) {
            val random = random.nextInt(0, 62)
            this.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".substring(random, random + 1))
        }
    }

    /**
     * A message that decodes as `ParseError` yields its `error` field, or the raw message when
     * that field is null. A message that is not such JSON yields the raw message, and a null
     * message yields the fixed fallback text.
     */
    fun getErrorMessage(throwable: Throwable): String = with(throwable) {
        message?.let { message ->
            try {
                val errorMessage = KmmNetworkManager.json.decodeFromString<ParseError>(message)
                errorMessage.error ?: message
            } catch (e: Throwable) {
                this.message ?: "No error message found."
            }
        } ?: "No error message found."
    }

    /**
     * Starts at 400 and only replaces it with `ParseError.code` when the message decodes. A null
     * or non-JSON message keeps 400.
     */
    fun getErrorCode(throwable: Throwable): Int = with(throwable) {
        var code = 400
        message?.let { message ->
            try {
                val errorMessage = KmmNetworkManager.json.decodeFromString<ParseError>(message)
                code = errorMessage.code
            } catch (e: Throwable) {
                //if the cause of the error is different with parse error, we assume as error code of error
                code = 400
            }
        }

        code
    }

    /**
     * Nothing happens for a null error; otherwise the registered callback, if any, runs on the
     * main thread.
     */
    fun invokeFirebaseErrorCallback(error: Throwable?) {
        error?.let { _ ->
            Platform.runOnMainThread {
                KmmIdentityManager.errorLogCallback?.invoke(error)
            }
        }
    }

    fun isTestApp() = when (KmmIdentityManager.systemType) {
        KmmSystemType.APP_TEST_PATCHER, KmmSystemType.APP_TEST_SDK -> true
        else -> false
    }

    /**
     * Passes only for 2 to 30 characters that are not all digits and contain none of the listed
     * symbols: "Jo" passes, "J" and "42" fail, and null fails as too short.
     */
    fun isValidName(value: String?): Boolean {
        return !isTooShort(value)
                && !isTooLong(value)
                && !isNumericOnly(value)
                && !hasSpecialCharacter(value)
    }

    /**
     * `replace` swaps every occurrence of the prefix, but only once the URL starts with it; other
     * URLs and null pass through unchanged.
     */
    fun normalizeUrl(value: String?): String? {
        return value?.let { url ->
            if (url.startsWith("https://first-admin")) {
                url.replace("https://first-admin", "https://first")
            } else {
                url
            }
        }
    }

    fun reportError(error: Throwable?) {
        error?.let { KmmParseCloud.reportError(it) }
    }

    fun logException(e: Throwable) = reportError(e)

    fun getDisplayName(context: Any?, userInfo: User?, nickName: Boolean): String {
        if (userInfo == null) {
            return StringLookup.getString(context, "common_text_unknown")
        } else {
            // Starts as the given user and is swapped for the thinker-data record only when the
            // user carries neither nickname nor type; that lookup may return null, which leads to
            // the unknown text below.
            var thinkerInfo: User? = userInfo
            // Without nickname and user type, look the user up in the thinker data.
            if (userInfo.nickname == null && userInfo.userType == null) {
                thinkerInfo = KmmThinkerDataManager.findThinker(userInfo.userCode)
            }
            // With `nickName` set, the order is: business type gives the manager label, then
            // display name, then nickname, then unknown. Without it, only the nickname is used.
            return if (nickName) {
                when {
                    thinkerInfo?.userType == "business" -> {
                        StringLookup.getString(context, "common_text_nexon_manager")
                    }
                    thinkerInfo?.displayName != null -> {
                        thinkerInfo.displayName!!
                    }
                    thinkerInfo?.nickname != null -> {
                        thinkerInfo.nickname!!
                    }
                    else -> {
                        StringLookup.getString(context, "common_text_unknown")
                    }
                }
            } else {
                if (thinkerInfo?.nickname != null) {
                    thinkerInfo.nickname!!
                } else {
                    StringLookup.getString(context, "common_text_unknown")
                }
            }
        }
    }

    /**
     * Only the first failing check, in the order length, symbols, digits, shows a two-argument
     * toast. The callback runs in every case, including when nothing failed.
     */
    suspend fun showScreenNameValidationError(context: Any?, name: String?, callback: (() -> Unit)?) {
        when {
            isTooLong(name) -> {
                KmmUtility.showToast(context, StringLookup.getString(context, "common_msg_enter_name_length_guide"), 2)
            }
            hasSpecialCharacter(name) -> {
                KmmUtility.showToast(context, StringLookup.getString(context, "common_msg_special_character_not_allowed"), 2)
            }
            isNumericOnly(name) -> {
                KmmUtility.showToast(context, StringLookup.getString(context, "common_msg_only_number_not_allowed"), 2)
            }
        }
        callback?.invoke()
    }
}
