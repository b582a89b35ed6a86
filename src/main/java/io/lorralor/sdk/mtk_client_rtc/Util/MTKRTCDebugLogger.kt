package io.lorralor.sdk.mtk_client_rtc.Util

/**
 * 디버그 로거 (사용자 콜백 주입 방식)
 *
 * UI 를 직접 건드리지 않고, 사용자가 등록한 콜백에 메시지를 흘려보낸다.
 * 콜백을 등록하지 않으면 메시지는 무시된다.
 */
object MTKRTCDebugLogger {
    /**
     * The default is a no-op, so messages logged before setLogger() are silently dropped.
     */
    private var logger: (String) -> Unit = {}

    /** 디버그 메시지 전달 — 등록된 사용자 콜백을 그대로 호출한다. */
    fun log(message: String) {
        logger(message)
    }

    /** 디버그 로그 콜백을 등록한다. */
    fun setLogger(callback: (String) -> Unit) {
        logger = callback
    }
}
