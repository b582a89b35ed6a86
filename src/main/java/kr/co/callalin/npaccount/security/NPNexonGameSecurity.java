/*
 * Declares the operations of a game security module: setup with an activity and version code, a
 * run step that takes a path and a game id, token fetching through a listener, and pause, resume
 * and detection-listener hooks.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function3;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kotlin.Unit;

import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;

import org.jetbrains.annotations.NotNull;

@ExcludeFromDocs
public interface NPNexonGameSecurity {
    /**
     * Both callbacks receive a success flag, an integer response and a message string.
     */
    void initialize(@NotNull Activity activity, int versionCode, @NotNull Function3<? super Boolean, ? super Integer, ? super String, Unit> callback);

    void run(@NotNull String path, @NotNull String toy_game_id, @NotNull Function3<? super Boolean, ? super Integer, ? super String, Unit> callback);
    void getNgsToken(@NotNull Context context, @NotNull NXPGetNgsmTokenListener listener);
    void onPause();
    void setNgsDetect(@NotNull NPNgsListener listener);
    void onResume();
}
