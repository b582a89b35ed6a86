package kr.co.callalin.mdev.android.web.jsinterface;

import androidx.annotation.NonNull;

/**
 * An object a web dialog exposes to page scripts under getName().
 */
public interface NXPWebJavascriptInterface {
    @NonNull
    String getName();
}
