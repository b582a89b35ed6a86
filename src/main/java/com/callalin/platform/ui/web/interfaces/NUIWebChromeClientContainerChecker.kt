/*
 * Extends the web chrome client delegate with a Boolean didDismiss check.
 */
package com.callalin.platform.ui.web.interfaces

interface NUIWebChromeClientContainerChecker: NUIWebChromeClientDelegate {
    fun didDismiss(): Boolean
}
