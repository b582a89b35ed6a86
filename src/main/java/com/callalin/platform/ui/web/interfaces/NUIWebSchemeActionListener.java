package com.callalin.platform.ui.web.interfaces;

import org.jetbrains.annotations.NotNull;

/**
 * Both arguments are annotated non-null, unlike the other web listeners.
 */
public interface NUIWebSchemeActionListener {

    /**
     * scheme 에 등록된 action 이 수행된이 접속한 url을 함께 전달
     */
    void actionPerformed(@NotNull String scheme, @NotNull String url);
}
