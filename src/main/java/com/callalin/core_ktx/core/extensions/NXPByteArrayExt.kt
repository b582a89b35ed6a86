package com.callalin.core_ktx.core.extensions

import java.util.Locale

/**
 * ByteArray to hex string
 *
 * @return String
 */
fun ByteArray.toHexString(): String = joinToString("") {
    // Locale.ENGLISH keeps ASCII hex digits whatever the default locale. %02X prints negative
    // bytes as two digits, so byteArrayOf(10, -1) gives "0AFF".
    String.format(Locale.ENGLISH, "%02X", it)
}
