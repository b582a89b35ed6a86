package kr.co.callalin.toy.android.ui.util;

import android.webkit.CookieManager;

import androidx.annotation.NonNull;

/**
 * Cookies of the SDK's web views.
 */
public class NXPCookieUtil {
    private NXPCookieUtil() {
    }

    /** Removes the session cookies; completion runs once they are gone. */
    public static void removeSessionCookies(@NonNull Runnable completion) {
        CookieManager.getInstance().removeSessionCookies(removed -> completion.run());
    }
}
