package kr.co.callalin.npaccount.store;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for test-related functionalities in the NPStore class.
 */
public interface NPStoreForTestSupport {
    /**
     * Set test Activity
     *
     * @param activity Test Activity
     */
    void setActivityForDebug(@Nullable Activity activity);
}
