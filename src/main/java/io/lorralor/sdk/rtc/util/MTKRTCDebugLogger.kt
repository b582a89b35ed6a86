package io.lorralor.sdk.rtc.util

object MTKRTCDebugLogger {
  /**
   * Receives debug log messages from the SDK; does nothing until a callback is set.
   */
  private var logger: ((String) -> Unit) = { }

  fun log(message: String) {
    logger.invoke(message)
  }

  /**
   * Replaces any earlier callback, so only one receiver gets messages.
   */
  fun setLogCallback(callback: ((String) -> Unit)) {
    logger = callback
  }
}
