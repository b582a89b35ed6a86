package com.callalin.core_ktx.core.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import java.util.regex.Pattern

/**
 * Check the String is Base64 Encoded
 *
 * @return Boolean : true(Base64 String), false(not Base64 String)
 */
fun String.isBase64Encoded(): Boolean {
    // The whole string must be groups of four standard Base64 characters, with at most "=" or "=="
    // padding at the end. Whitespace and the URL-safe "-" and "_" are rejected.
    val pattern =
        Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$")
    return pattern.matches(this)
}

/**
 * String to Base64 String
 *
 * @return String
 */
fun String.base64EncodeStr(flags: Int = Base64.NO_WRAP): String {
    return Base64.encodeToString(this.toByteArray(), flags)
}

/**
 * Base64 String to String
 *
 * @return String
 */
fun String.base64DecodeStr(flags: Int = Base64.DEFAULT): String {
    // Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes are read
    // as UTF-8.
    return Base64.decode(this.toByteArray(), flags).toString(Charsets.UTF_8)
}

/**
 * Contains Email Address
 *
 * @return Boolean : true(contains Email Address), false(not contains Email Address)
 */
fun String.containsEmail(): Boolean {
    // The ^ and $ anchors make find() require the whole string to be a single address. The last
    // domain label must be 2 to 6 letters.
    val emailPattern = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$"
    val pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(this)
    return matcher.find()
}

/**
 * Valid Email Address
 *
 * @return Boolean : true(Email Address), false(not Email Address)
 */
fun String.isValidEmail(): Boolean{
    // Only checks that the string is not blank and contains an "@".
    return (this.trim().isNotEmpty()) && this.indexOf("@") > -1
}

/**
 * Masked Email
 *
 * @return String : Email with the second half of the local part masked, ie. exam***@example.com
 */
fun String.getMaskedEmail(): String {
    if (this.isValidEmail().not()) {
        return ""
    }
    // Trailing empty parts are dropped, so "a@" gives ["a"].
    val list = this.split("@").let { strings ->
        if (strings.isNotEmpty()) {
            for (i in strings.indices.reversed()) {
                if (strings[i].isNotEmpty()) {
                    return@let strings.take(i + 1)
                }
            }
        }
        listOf<String>()
    }
    // Half the local part is kept, rounded up: "example" has 7 characters, so 4 stay visible.
    val prefixLength = Math.ceil((list.firstOrNull()?.length ?: 0) / 2.0).toInt()
    val regex = "(^[^@]{$prefixLength}|(?!^)\\G)[^@]".toRegex()
    return this.replace(regex, "$1*")
}

/**
 * String to bold typeface
 *
 * @return SpannableString
 */
fun String.toBoldSpannableString(start: Int, end: Int): SpannableString {
    return SpannableString(this).apply {
        if (start >= 0 && end >= 0 && start < end)
            // end is inclusive, hence end + 1. It must be below length, or setSpan throws.
            setSpan(StyleSpan(Typeface.BOLD), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Check the String to HTTP URL Format
 *
 * @return Boolean: true(HTTP URL), false(not HTTP URL)
 */
fun String.isValidHttpUrl(): Boolean {
    // matches() requires the whole string to be a URL.
    return Patterns.WEB_URL.matcher(this).matches()
}

/**
 * Hex String to ByteArray
 *
 * @return ByteArray
 */
fun String.hexStringToBytes(): ByteArray {
    // Expects an even length, because an odd length makes this[pos + 1] out of range. "0AFF" gives
    // [10, -1].
    val bytes = ByteArray(this.length / 2)
    var pos = 0
    var index = 0
    while (pos < this.length) {
        // high nibble is stored first, then combined with the low nibble
        bytes[index] = ((this[pos].digitToIntOrNull(16) ?: 0) shl 4).toByte()
        // A character that is not a hex digit counts as 0.
        val low = this[pos + 1].digitToIntOrNull(16) ?: 0
        bytes[index] = (low or bytes[index].toInt()).toByte()
        pos += 2
        index++
    }
    return bytes
}

/**
 * String type Digit
 *
 * @return Boolean: true(digit), false(not digit)
 */
fun String.isDigitsOnly() : Boolean {
    // An empty string returns false. Character.isDigit also accepts non-ASCII Unicode digits.
    return if (this.isNotEmpty()) {
        (0 until this.length)
            .firstOrNull {
            Character.isDigit(this[it]).not()
        } == null
    } else {
        false
    }
}

/**
 * Nonnull JSON String
 *
 * receiver: optional(null)
 * @return String
 */
fun String?.orEmptyJsonString(): String {
    // Null becomes an empty JSON object.
    return this ?: "{}"
}
