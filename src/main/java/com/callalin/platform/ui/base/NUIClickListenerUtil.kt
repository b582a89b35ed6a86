/*
 * Extension that wraps a lambda in a NUIClickListener so rapid repeat taps are dropped; Java sees
 * it in NUIClickListenerKt.
 */
@file:JvmName("NUIClickListenerKt")

package com.callalin.platform.ui.base

import android.view.View

fun View.setOnSwallowClickListener(callback: ((view: View)->Unit)) {
    this.setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback(view)
        }
    })
}
