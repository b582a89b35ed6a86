/*
 * Holds a caller's class, method and line number, printed inside square brackets.
 */
package com.callalin.core_ktx.core.log.model

/** @internal */
data class NXPStackTraceInfo(
    val className: String = "",
    val methodName: String = "",
    val lineNumber: String = ""
) {

    override fun toString(): String {
        return "[$className $methodName $lineNumber]"
    }

}
