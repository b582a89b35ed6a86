package com.callalin.datasdk.util

/**
 * The NPA-named logger of the analytics code; it writes through NXDLogger.
 */
object NPALogger {

    @JvmStatic
    fun d(message: String) = NXDLogger.d(message)

    @JvmStatic
    fun e(message: String) = NXDLogger.e(message)

    @JvmStatic
    fun i(message: String) = NXDLogger.i(message)

    @JvmStatic
    fun w(message: String) = NXDLogger.w(message)
}
