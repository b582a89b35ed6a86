package io.lorralor.sdk.mtk_client_rtc.Util

// mtk_client_rtc's error is the rtc client's error.
typealias MTKError = io.lorralor.sdk.rtc.util.MTKError
