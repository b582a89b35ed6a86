/*
 * Lets Gson create any Function3 as a lambda that discards its three arguments and returns Unit.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator

import java.lang.reflect.Type

class Function3InstanceCreator : InstanceCreator<Function3<*, *, *, *>> {
    override fun createInstance(type: Type): Function3<*, *, *, *> {
        return { _: Any?, _: Any?, _: Any? -> }
    }
}
