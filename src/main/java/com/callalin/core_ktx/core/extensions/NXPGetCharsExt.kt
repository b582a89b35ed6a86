package com.callalin.core_ktx.core.extensions

import android.text.GetChars

/**
 * Convert GetChars object to a CharArray
 *
 * @return CharArray
 */
fun GetChars.toCharArray(): CharArray = CharArray(length).also { destination ->
    getChars(0, length, destination, 0)
}
