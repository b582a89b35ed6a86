package com.callalin.platform.ui.web.interfaces;

import com.callalin.platform.ui.model.NUIError;

import org.jetbrains.annotations.Nullable;

/**
 * The url and the error in these callbacks may each be null.
 */
public interface NUIWebViewListener {

    /**
     * web loading이 시작되어질때 trigger 된 url을 전달
     */
    void onStartedLoading(@Nullable String url);

    /**
     * web loading이 완료되어질때 trigger 된 url을 전달
     */
    void onFinishedLoading(@Nullable String url);

    /**
     * web loading 중 error 발생시 trigger 된 url과 NUIError 전달
     *
     * @param error @see {@link NUIError}
     */
    void onReceivedError(@Nullable String url, @Nullable NUIError error);
}
