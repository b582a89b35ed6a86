package kr.co.callalin.android.sns.nxarena.ui

import android.app.Activity
import android.os.Bundle
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

/**
 * An Arena page (sign-up, terms, policy) in the SDK's web dialog.
 */
class NXPArenaWebDialog : NXPWebDialog() {

    override fun getDialogName(): String = "NXPArenaWebDialog"

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, url: String): NXPArenaWebDialog {
            return NXPArenaWebDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString("web_info", NXJsonUtil.toJsonString(NXPWebInfo(url)))
                }
            }
        }
    }
}
