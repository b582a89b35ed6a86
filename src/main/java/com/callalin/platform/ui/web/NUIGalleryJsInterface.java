/*
 * Exposes a gallery picker to web pages under the JavaScript name "toyGalleryJS". The page calls
 * callGallery, which opens NUIFileChooser for images on the host activity. The chosen URI is
 * handed to the listener together with the page's callbackId.
 */
package com.callalin.platform.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.lang.ref.WeakReference;

public class NUIGalleryJsInterface implements NUIWebJavascriptInterface {

    private static final String NAME = "toyGalleryJS";

    /**
     * Held weakly so that this interface object does not keep the activity alive.
     */
    private final WeakReference<Activity> weakActivity;
    private final String requestPermissionTitle;
    private final NUIGalleryJsInterface.NXPToyGalleryJsListener listener;

    public NUIGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle,
                                 NUIGalleryJsInterface.NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @JavascriptInterface
    public void callGallery() {
        // Without an id, the result is delivered with a null callbackId.
        callGallery(null);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @JavascriptInterface
    public void callGallery(String callbackId) {
        Activity activity = weakActivity.get();
        // Calls made after the activity has been collected or while it is finishing are dropped
        // silently, and the listener receives nothing.
        if (activity != null && !activity.isFinishing()) {
            NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", imageUri -> {
                // The listener may be null, in which case the picked URI is discarded.
                if (listener != null) {
                    listener.onResult(imageUri, callbackId);
                }
            });
        }
    }

    public interface NXPToyGalleryJsListener {
        void onResult(String imageUri, String callbackId);
    }
}
