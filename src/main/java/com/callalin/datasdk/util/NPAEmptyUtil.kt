package com.callalin.datasdk.util

object NPAEmptyUtil {

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null

    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun isNullOrEmpty(value: Collection<*>?): Boolean = value.isNullOrEmpty()
}
