/*
 * Maps a three-value style choice (system, light, dark) to an integer code, and converts in both
 * directions with the platform NUIUserInterfaceStyle, one case per constant.
 */
package kr.co.callalin.npaccount.util

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.util.NUIUserInterfaceStyle

enum class NPUserInterfaceStyle {

    SYSTEM,
    LIGHT,
    DARK;


    /**
     * Codes follow declaration order, so SYSTEM is 0, LIGHT 1 and DARK 2; no conversion back from
     * Int is defined here.
     */
    fun toInt(): Int {
        return when (this) {
            SYSTEM -> 0
            LIGHT -> 1
            DARK -> 2
        }
    }


    @ExcludeFromDocs
    fun toNUIUserInterfaceStyle() : NUIUserInterfaceStyle {
        return when (this) {
            SYSTEM -> NUIUserInterfaceStyle.SYSTEM
            LIGHT -> NUIUserInterfaceStyle.LIGHT
            DARK -> NUIUserInterfaceStyle.DARK
        }
    }

    companion object Convert {
        /**
         * JvmStatic lets Java call this as NPUserInterfaceStyle.valueOf(style), next to the enum's
         * own valueOf(String).
         */
        @JvmStatic
        fun valueOf(nuiUIStyle: NUIUserInterfaceStyle) : NPUserInterfaceStyle {
            return when (nuiUIStyle) {
                NUIUserInterfaceStyle.SYSTEM -> SYSTEM
                NUIUserInterfaceStyle.LIGHT -> LIGHT
                NUIUserInterfaceStyle.DARK -> DARK
            }
        }
    }
}
