/*
 * Forwards three strings to the UnitySendMessage method of the Unity player class that NXPEngine
 * reports, looking the method up by reflection on every call.
 */
package com.callalin.platform.ui.push;

import com.callalin.core_ktx.core.android.NXPEngine;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NUIUnity {
    @NotNull
    public static final NUIUnity INSTANCE = new NUIUnity();

    private NUIUnity() {
    }

    public static void unitySendMessage(@Nullable String gameObject, @Nullable String methodName, @Nullable String parameter) {
        Class<?> unityPlayer = NXPEngine.INSTANCE.getUnityPlayerClass();
        // With no Unity player class there is nowhere to send, so the call returns without error.
        if (unityPlayer == null) return;
        try {
            Method method = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // A null receiver is accepted only for a static method; any reflective failure is
            // printed and swallowed, never rethrown.
            method.invoke(null, gameObject, methodName, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
