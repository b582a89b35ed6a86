package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.platform.ui.util.NUILocalizedString;

/**
 * The legacy name of {@link NUILocalizedString}: a string resource in a given locale.
 */
public final class NXLocalizedString {
    private NXLocalizedString() {}

    public static String getText(Context context, String locale, int resourceId) {
        return NUILocalizedString.INSTANCE.getText(context, locale, resourceId);
    }
}
