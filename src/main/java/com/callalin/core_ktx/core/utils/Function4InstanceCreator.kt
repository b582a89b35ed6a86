/*
 * Lets Gson create any Function4 as a lambda that discards all four arguments and returns Unit,
 * whatever type is requested.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator

import java.lang.reflect.Type

class Function4InstanceCreator : InstanceCreator<Function4<*, *, *, *, *>> {
    override fun createInstance(type: Type): Function4<*, *, *, *, *> {
        return { _: Any?, _: Any?, _: Any?, _: Any? -> }
    }
}
