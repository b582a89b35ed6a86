/*
 * Holds an observable login type and an observable binding flag; each getter returns the same
 * instance, so whoever sets a value and whoever observes it share one object.
 */
package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class NUIAccountMenuGamaniaViewModel {
    private var loginType: ObservableInt = ObservableInt()
    private val isBindBeanfunAccount = ObservableBoolean()

    fun getLoginType() = loginType

    fun isBindBeanfunAccount() = isBindBeanfunAccount
}
