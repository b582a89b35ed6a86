/*
 * Sets the same padding, in pixels, on all four sides of a view.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid;

import android.view.View;

public final class PaddingUtils {
    public static final void setPaddingAll(View view, int padding) {
        applyPadding(view, padding);
    }

    private static final void applyPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }
}
