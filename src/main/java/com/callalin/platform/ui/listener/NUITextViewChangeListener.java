/*
 * Callback that receives a text view's new text, marked not null.
 */
package com.callalin.platform.ui.listener;

import org.jetbrains.annotations.NotNull;

public interface NUITextViewChangeListener {
    void onTextViewChanged(@NotNull CharSequence text);
}
