package kr.co.callalin.npaccount.push;

import org.jetbrains.annotations.NotNull;

/**
 * Push 서비스 초기화 결과를 호출하는 리스너 입니다.
 */
public interface NPPushInitializeListener {

    /**
     * Push 서비스 초기화 결과를 받는다.
     *
     * @param result Push 서비스 초기화 결과
     */
    void onResult(@NotNull NPPushInitializeResult result);
}
