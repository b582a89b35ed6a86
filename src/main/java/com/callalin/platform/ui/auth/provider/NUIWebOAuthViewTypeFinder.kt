/*
 * Chooses how a web OAuth page is shown: in a Custom Tab with the browser package that
 * NUICustomTabs finds for a sample http URL, or in a web view when none is found.
 */
package com.callalin.platform.ui.auth.provider

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.NUICustomTabs

class NUIWebOAuthViewTypeFinder {

    enum class ViewType {
        WEB,
        CUSTOM_TAB
    }

    fun getLaunchingViewTypeAndPackage(context: Context): Pair<ViewType, String> {
        val customTabBrowserPackage = NUICustomTabs.getCustomTabBrowserPackage(context, "http://www.example.com")
        ToyLog.dd("customTabBrowserPackage: $customTabBrowserPackage")
        // A null or blank package falls back to WEB with an empty package name.
        if (customTabBrowserPackage?.isNotBlank() == true) {
            return Pair(ViewType.CUSTOM_TAB, customTabBrowserPackage)
        }
        return Pair(ViewType.WEB, "")
    }


}
