package com.callalin.core.locale;

import androidx.annotation.StringRes;

/**
 * Reads the SDK's string resources in the SDK's current locale, or in a given one.
 */
public interface NXPStringResourceReader {

    String getString(@StringRes int resId);

    String getString(@StringRes int resId, String localeCode);
}
