/*
 * Sets a view's background to a color resource, resolving it through the context's resources and
 * theme so theme-dependent colors take the current theme's value.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video;

import android.content.Context;
import android.view.View;

public final class ColorUtils {
    public static final void setBackgroundColorRes(View view, int colorRes, Context context) {
        applyBackgroundColor(view, colorRes, context);
    }

    private static final void applyBackgroundColor(View view, int colorRes, Context context) {
        view.setBackgroundColor(context.getResources().getColor(colorRes, context.getTheme()));
    }
}
