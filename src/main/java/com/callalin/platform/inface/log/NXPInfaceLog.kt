/*
 * Forwards log messages by reflection to the dd member of a logger object found by class name; if
 * that lookup fails, the init block catches the error and logging stays silent.
 */
package com.callalin.platform.inface.log

import kotlin.jvm.kotlin
import kotlin.reflect.KFunction
import kotlin.reflect.full.memberFunctions

internal object NXPInfaceLog {

    private var toyLogInstance : Any? = null
    private var ddLog : KFunction<*>? = null

    init {
        try {
            val objClass = Class.forName(
                "com.callalin.core_ktx.core.log.ToyLog"
            )
            toyLogInstance = objClass.kotlin.objectInstance
            ddLog = objClass.kotlin.memberFunctions.firstOrNull { it.name == "dd" }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    fun dd(message: String) {
        if (toyLogInstance != null) {
            // One trailing newline is dropped, so "a\n" is logged as "a".
            val msg = if (message.last() == '\n') {
                message.substring(0, message.length - 1)
            } else {
                message
            }
            ddLog?.call(toyLogInstance!!, msg)
        }
    }
}
