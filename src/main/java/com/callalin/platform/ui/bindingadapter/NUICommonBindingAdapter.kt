package com.callalin.platform.ui.bindingadapter

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.common.NUICommonInputTextView
import com.callalin.platform.ui.listener.NUITextViewChangeListener

/**
 * Binding adapter that sets the text change listener of a NUICommonInputTextView.
 */
@BindingAdapter(value = ["inputTextChangeListener"])
internal fun setInputTextChangeListener(inputText: NUICommonInputTextView, listener: NUITextViewChangeListener?) {
    // A null listener from the layout is passed to the view unchanged.
    inputText.setTextViewChangeListener(listener)
}
