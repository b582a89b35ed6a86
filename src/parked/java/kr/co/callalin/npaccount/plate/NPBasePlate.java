/*
 * Static entry points that show platform UI plates and handle their events, each one passing its
 * arguments unchanged to a Kotlin top-level function. The show calls go to the standalone and
 * plate functions, while onClick, onError and onUserDismiss go to the actions functions. The plate
 * listener may be null in every call that takes one.
 */
package kr.co.callalin.npaccount.plate;

import android.app.Activity;

import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.plate.model.NUIRecipe;
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog;

import java.util.Map;

import kotlin.Deprecated;

import kr.co.callalin.npaccount.listener.NPPlateListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NPBasePlate {

    /**
     * Carries Kotlin's Deprecated annotation but still forwards to the standalone game-info
     * function.
     */
    @Deprecated(message = "As of release 1.5.54. Will be removed on January 2023.")
    public static final void showGameInfo(@NotNull Activity activity) {
        NPBasePlate__NPBasePlateStandAloneKt.showGameInfo(activity);
    }

    public static final void showMyAccount(@NotNull Activity activity, @NotNull String pageKey) {
        NPBasePlate__NPBasePlateStandAloneKt.showMyAccount(activity, pageKey);
    }

    public static final void showTermsList(@NotNull Activity activity, @NotNull String pageKey) {
        NPBasePlate__NPBasePlateStandAloneKt.showTermsList(activity, pageKey);
    }

    public static final void showPlate(@NotNull Activity activity, int plateId, @NotNull Map<String, ? extends Object> params, @Nullable NPPlateListener listener) {
        NPBasePlate__NPBasePlateKt.showPlate(activity, plateId, params, listener);
    }

    /**
     * Passes the dialog, recipe, index and parameters through with a logger, which, unlike the
     * listener, must not be null.
     */
    public static final void onClick(@NotNull Activity activity, @NotNull NUIBasePlateDialog dialog, @NotNull NUIRecipe recipe, int index, @NotNull Map<String, ? extends Object> params, @Nullable NPPlateListener listener, @NotNull NPBasePlateLogger logger) {
        NPBasePlate__NPBasePlateActionsKt.onClick(activity, dialog, recipe, index, params, listener, logger);
    }

    public static final void onError(@NotNull NUIError error, @Nullable NPPlateListener listener) {
        NPBasePlate__NPBasePlateActionsKt.onError(error, listener);
    }

    public static final void onUserDismiss(@Nullable NPPlateListener listener) {
        NPBasePlate__NPBasePlateActionsKt.onUserDismiss(listener);
    }

}
