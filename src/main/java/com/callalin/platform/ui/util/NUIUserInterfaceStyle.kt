/*
 * Maps styles to stored ints 0, 1, 2 and back; valueOf turns any other int, such as -1, into
 * LIGHT.
 */
package com.callalin.platform.ui.util

enum class NUIUserInterfaceStyle {
    SYSTEM, LIGHT, DARK;

    fun toInt(): Int = when (this) {
        SYSTEM -> 0
        LIGHT -> 1
        DARK -> 2
    }

    companion object {
        fun valueOf(value: Int): NUIUserInterfaceStyle = when (value) {
            0 -> SYSTEM
            1 -> LIGHT
            2 -> DARK
            else -> LIGHT
        }
    }
}
