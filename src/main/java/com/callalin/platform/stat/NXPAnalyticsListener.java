package com.callalin.platform.stat;

import com.callalin.platform.stat.result.NPAnalyticsResult;

import org.jetbrains.annotations.NotNull;

/**
 * ToyAnalytics 로그의 전송 결과를 알리는 인터페이스입니다.
 *
 */
public interface NXPAnalyticsListener {
    /**
     * 로그 전송 결과를 알리는 함수입니다.
     *
     * @param result 로그 전송 결과 (성공 / 실패)
     */
    public void onComplete(@NotNull NPAnalyticsResult result);
}
