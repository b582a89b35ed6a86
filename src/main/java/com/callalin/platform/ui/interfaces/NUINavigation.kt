/*
 * Declares the navigation operations a host screen provides: closing, going back, showing
 * fragments, and reading or setting its title and back-button visibility.
 */
package com.callalin.platform.ui.interfaces

import android.app.Fragment

interface NUINavigation {
    fun close(fragment : Fragment? = null)
    fun back(fragment : Fragment? = null)
    fun navigate(fragment: Fragment, navigate : Boolean = true)
    fun getNavigationTitle(): String
    fun setNavigationTitle(title: String)
    fun getBackButtonVisibility(): Int
    fun setBackButtonVisibility(visibility: Int)
}
