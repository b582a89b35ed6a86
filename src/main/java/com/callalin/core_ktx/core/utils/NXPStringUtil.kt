/*
 * Groups stateless string helpers in one object: UTF-8 Base64 encoding and decoding that returns
 * "" on failure, list joining, building a sign-on URL, email masking, a hand-written substring
 * search, numeric and ASCII checks, query-string parsing and null or blank tests. Several methods
 * build on each other: base64DecodeStr screens input with isNull, and getMaskedEmail first calls
 * isValidEmail, which uses isNullOrEmpty and indexOf. createInSignSSOUrlString reads the server
 * URL and service id from the NXPApplicationConfigManager singleton on every call.
 */
package com.callalin.core_ktx.core.utils

import android.net.Uri
import android.util.Base64

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import kotlin.math.ceil

object NXPStringUtil {

    fun base64DecodeStr(encodedStr: String): String {
        return base64DecodeStr(encodedStr, android.util.Base64.DEFAULT)
    }

    fun base64DecodeStr(encodedStr: String, flags: Int): String {
        // isNull is also true for whitespace-only input, so such input returns "" without being
        // decoded.
        if (isNull(encodedStr)) {
            return ""
        }

        val charArray: ByteArray = encodedStr.toByteArray(charset = Charsets.UTF_8)
        // A decode failure, such as bad Base64 characters, prints the stack trace and returns "".
        // An empty result can therefore mean empty data or a failed decode.
        return try {
            val decodedBytes: ByteArray = Base64.decode(charArray, flags)
            String(decodedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun base64EncodeStr(originalString: String): String? {
        return base64EncodeStr(originalString, android.util.Base64.DEFAULT)
    }

    fun base64EncodeStr(originalString: String, flags: Int): String? {
        return base64EncodeStr(originalString.toByteArray(charset = Charsets.UTF_8), flags)
    }

    /**
     * A null input and an encoding failure both yield "". The declared nullable result is never
     * null on these paths.
     */
    fun base64EncodeStr(original: ByteArray?, flags: Int): String? {
        return if (original != null) {
            try {
                Base64.encodeToString(original, flags)
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
    }

    fun changeStringListToString(stringList: List<String>, separator: String?): String {
        val builder = StringBuilder()

        for (i in stringList.indices) {
            builder.append(stringList[i])
            // A separator goes only between items, so ["a","b"] with a null or blank separator
            // gives "a, b".
            if (i != stringList.size - 1) {
                if (isNull(separator)) {
                    builder.append(", ")
                } else {
                    builder.append(separator)
                }
            }
        }
        return builder.toString()
    }

    fun convertStringArrayToString(strings: Array<String>, separator: String?): String? {
        val sb = StringBuilder()
        for (str in strings) {
            sb.append(str).append(separator)
        }
        val str = sb.toString()
        // A separator is appended after every item, and then only the last character is removed.
        // With "," the items ["a","b"] give "a,b".
        return if (str.isEmpty()) str else str.substring(0, str.length - 1)
    }

    fun createInSignSSOUrlString(
        npToken: String,
        redirectUrlString: String,
        locale: String
    ): String {
        val manager: NXPApplicationConfigManager = NXPApplicationConfigManager.getInstance()
        val targetUrl: String =
            manager.getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
        val serviceId: String = manager.serviceId

        // appendQueryParameter percent-encodes each value. The result is the InSign server URL
        // with "/sso" appended and gid, game_token, redirect_uri and locale as query parameters.
        return Uri.parse(targetUrl).buildUpon()
            .appendPath("sso")
            .appendQueryParameter("gid", serviceId)
            .appendQueryParameter("game_token", npToken)
            .appendQueryParameter("redirect_uri", redirectUrlString)
            .appendQueryParameter("locale", locale).build().toString()
    }

    fun escapeNull(s: String?): String {
        return s ?: ""
    }

    fun getMaskedEmail(targetEmail: String): String {
        val patternStr: String
        if (!isValidEmail(targetEmail)) {
            return ""
        }

        val emailSplit = targetEmail.split("@".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        patternStr = ("(^[^@]{"
                + ceil((emailSplit.firstOrNull()?.length ?: 0) / 2.0).toInt() + "}|(?!^)\\G)[^@]")

        return Regex(patternStr).replace(targetEmail, "$1*")
    }

    fun getOrEmpty(s: String?): String {
        return getOrDefault(s, "")
    }

    fun getOrDefault(s: String?, defaultStr: String): String {
        return s ?: defaultStr
    }

    // Returns the index of target in source at or after fromIndex, or -1 if not found
    fun indexOf(source: CharSequence, target: CharSequence, fromIndex: Int): Int {
        // This follows String.indexOf rules: a negative fromIndex counts as 0, and an empty target
        // matches at the clamped start. A start at or past the end yields sourceCount only for an
        // empty target.
        val sourceCount = source.length
        val targetCount = target.length
        var index = fromIndex

        if (index >= sourceCount) {
            return if (targetCount == 0) sourceCount else -1
        }
        if (index < 0) {
            index = 0
        }
        if (targetCount == 0) {
            return index
        }

        val first = target[0]
        // max is the last start position where the whole target still fits.
        val max = sourceCount - targetCount
        while (index <= max) {
            if (source[index] != first) {
                index++
                while (index <= max && source[index] != first) {
                    index++
                }
            }
            if (index <= max) {
                var j = index + 1
                // end is one past the candidate match, and characters are compared from the second
                // one onward. For source "xabc" and target "bc": index reaches 2, j runs 3 to 4,
                // which equals end, so the result is 2.
                val end = j + targetCount - 1
                var k = 1
                while (j < end && source[j] == target[k]) {
                    j++
                    k++
                }
                if (j == end) {
                    return index
                }
            }
            index++
        }
        return -1
    }

    fun isDecimal(str: String): Boolean {
        // An empty string counts as decimal. Signs and dots are rejected, while Character.isDigit
        // also accepts non-ASCII digits.
        return str.all { Character.isDigit(it) }
    }

    fun isInteger(str: String): Boolean {
        return str.toIntOrNull() != null
    }

    fun isNumeric(str: String): Boolean {
        // Anything Kotlin parses as a Double passes, including exponent forms such as "1.5e3".
        return str.toDoubleOrNull() != null
    }

    fun isValidASCIIText(plainText: String): Boolean {
        for (c in plainText) {
            // Only printable ASCII from space to tilde is allowed, so tabs and newlines fail. An
            // empty string passes.
            if (c.code !in 32..126) {
                return false
            }
        }
        return true
    }

    fun isValidEmail(email: CharSequence): Boolean {
        // This only requires non-empty text containing "@"; nothing else about the address is
        // checked.
        return !isNullOrEmpty(email) && indexOf(email, "@", 0) > -1
    }

    fun parseQueryString(queryString: String): Map<String, String> {
        val paramsMap: MutableMap<String, String> = HashMap()
        val paramsList = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (param in paramsList) {
            // Trailing empty parts are dropped, so "a=" and "a=b=c" are both skipped. Only exact
            // key=value pairs are kept. Values are URL-decoded while keys are not, a decode error
            // skips the pair, and a repeated key keeps its last value.
            val data = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (data.size == 2) {
                try {
                    paramsMap[data[0]] = URLDecoder.decode(data[1], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.toString()
                } catch (e: IllegalArgumentException) {
                    e.toString()
                }
            }
        }
        return paramsMap
    }

    // Trims leading and trailing characters up to and including the space character
    fun trim(sequence: CharSequence): CharSequence {
        var end = sequence.length
        var start = 0
        // Every character with code at or below space is removed, which includes control
        // characters. The same instance is returned when nothing is trimmed.
        while (start < end && sequence[start] <= ' ') {
            start++
        }
        while (start < end && sequence[end - 1] <= ' ') {
            end--
        }
        return if (start > 0 || end < sequence.length) sequence.subSequence(start, end) else sequence
    }

    /**
     * Unlike isNullOrEmpty, this is also true for whitespace-only strings.
     */
    fun isNull(s: String?): Boolean {
        return s == null || s.isBlank()
    }

    fun isNotNull(s: String?): Boolean {
        return !isNull(s)
    }

    fun isNullOrBlank(sequence: CharSequence?): Boolean {
        return sequence == null || sequence.isBlank()
    }

    fun isNotBlank(sequence: CharSequence?): Boolean {
        return !isNullOrBlank(sequence)
    }

    fun isNullOrEmpty(sequence: CharSequence?): Boolean {
        return sequence == null || sequence.length == 0
    }

    fun isNotEmpty(sequence: CharSequence?): Boolean {
        return !isNullOrEmpty(sequence)
    }
}
