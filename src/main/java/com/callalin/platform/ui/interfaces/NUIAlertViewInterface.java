/*
 * Contract for an alert view that has a title, a body given as a message or a spannable, and
 * negative and positive buttons; each button's label and click listener are set separately, and
 * every argument is marked not null.
 */
package com.callalin.platform.ui.interfaces;

import android.text.Spannable;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface NUIAlertViewInterface {
    void setTitle(@NotNull String title);
    void setMessage(@NotNull String message);
    void setSpannable(@NotNull Spannable spannable);
    void setNegativeButtonText(@NotNull String name);
    void setNegativeButtonClickListener(@NotNull View.OnClickListener l);
    void setPositiveButtonText(@NotNull String name);
    void setPositiveButtonClickListener(@NotNull View.OnClickListener l);
}
