package kr.co.callalin.toy.android.ui.auth.util

import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.core.android.NXPApplicationManager

/**
 * Login UI texts for the SDK's own screens, in the SDK's locale.
 */
object NPLoginUIUtil {
    /** The provider's button label (e.g. "Google"), "" for a type with none. */
    @JvmStatic
    fun getNameFromLoginType(loginType: Int): String =
        getNameFromLoginType(NUILocaleManager.localizedContext(NXPApplicationManager.getInstance().applicationContext), loginType)
}
