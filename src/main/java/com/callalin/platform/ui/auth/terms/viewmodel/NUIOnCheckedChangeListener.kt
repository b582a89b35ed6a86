package com.callalin.platform.ui.auth.terms.viewmodel

/**
 * Told when a terms item is checked or unchecked. HIGH listeners are told before LOW ones.
 */
interface NUIOnCheckedChangeListener {
    fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean)

    enum class Priority {
        LOW,
        HIGH
    }
}
