package com.callalin.platform.ui.push

import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

/**
 * The v2 push parts.
 */
internal class NUIPushFactoryV2 : NUIPushFactory {
    override fun createService(): NUIPushService = NUIPushServiceImplV2()

    override fun createSetting(): NUIPushSetting = NUIPushSettingImplV2()

    /**
     * NUIPushMenuImplV2 is loaded by name while it stays parked (its settings dialog needs the
     * platform.ui dialog bases, which are not in the build yet); without it this throws
     * ClassNotFoundException. Construct it directly once it compiles.
     */
    override fun createMenu(): NUIPushMenu =
        Class.forName("com.callalin.platform.ui.push.NUIPushMenuImplV2").getDeclaredConstructor().newInstance() as NUIPushMenu
}
