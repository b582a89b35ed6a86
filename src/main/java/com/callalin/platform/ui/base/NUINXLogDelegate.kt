package com.callalin.platform.ui.base

import com.callalin.core_ktx.core.utils.NXPNXLogDelegate
import com.callalin.platform.stat.NXLog

/**
 * This is the holder object of the NXLog delegate module in the NUI project.
 */
internal class NUINXLogDelegate private constructor() {
    companion object {
        /**
         * Starts as NXLog's instance and can be replaced or set to null at runtime.
         */
        var nxLogDelegate: NXPNXLogDelegate? = NXLog.getInstance()
    }
}
