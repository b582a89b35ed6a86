/*
 * Abstract base for NUIEventKey providers that keeps an initialization flag for subclasses. It
 * forwards deepLink, initializeEventKeys, setDebugMode and setUserID to the default behaviour in
 * NUIEventKey.DefaultImpls, so a subclass overrides only the calls it handles. It also offers a
 * helper that turns a purchase value of unknown type into a double.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers;

import android.content.Context;
import android.content.Intent;

import com.callalin.core_ktx.core.log.ToyLog;
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NUIEventKeysProvider implements NUIEventKey {
    private boolean isInitialized;

    /**
     * EventKey 초기화가 완료되었는지 여부를 반환합니다.
     *
     */
    protected final boolean isInitialized() {
        return isInitialized;
    }

    /**
     * EventKey 초기화 완료 상태를 설정하는 함수입니다.
     *
     * @param isInitialized EventKey 초기화 완료 여부
     */
    protected final void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    /**
     * Strings are parsed and Numbers are converted, while null or any other type gives 0. For
     * example, "12.5" gives 12.5, Integer 3 gives 3.0, and "abc" is logged and gives 0.
     */
    protected final double getDoublePurchaseValue(@Nullable Object obj) {
        double result = 0f;
        try {
            if (obj instanceof String) {
                result = Double.parseDouble((String)obj);
            } else if (obj instanceof Number) {
                result = ((Number)obj).doubleValue();
            }
        } catch (NumberFormatException e) {
            ToyLog.INSTANCE.dd("[EventKeys] Fail to convert purchase price to double. " +obj);
        }
        return result;
    }

    @Override
    public void deepLink(@NotNull Context context, @Nullable Intent intent) {
        NUIEventKey.DefaultImpls.deepLink(this, context, intent);
    }

    @Override
    public void initializeEventKeys(@NotNull Context context) {
        NUIEventKey.DefaultImpls.initializeEventKeys(this, context);
    }

    @Override
    public void setDebugMode(@NotNull Context context, boolean isDebugMode) {
        NUIEventKey.DefaultImpls.setDebugMode(this, context, isDebugMode);
    }

    @Override
    public void setUserID(@NotNull Context context, @NotNull String userID) {
        NUIEventKey.DefaultImpls.setUserID(this, context, userID);
    }
}
