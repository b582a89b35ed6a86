package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * The e-mail dialogs' strings, in the SDK's locale.
 */
public class NPLocalizedStringWrapper {
    private final NXToyLocaleManager localeManager;

    public NPLocalizedStringWrapper(Context context) {
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }

    public String getString(int resId) {
        return localeManager.getString(resId);
    }
}
