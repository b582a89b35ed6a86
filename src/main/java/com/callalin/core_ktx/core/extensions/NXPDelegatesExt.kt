/*
 * Builds an observable property delegate that calls willSet with the incoming value before each
 * assignment and didSet with the previous value afterwards; no assignment is ever vetoed.
 */
package com.callalin.core_ktx.core.extensions

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

fun <T> Delegates.observable(
    initialValue: T,
    willSet: (newValue: T) -> Unit = {},
    didSet: (oldValue: T) -> Unit = {}
): ObservableProperty<T> = object : ObservableProperty<T>(initialValue) {
    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        willSet(newValue)
        return true
    }

    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        didSet(oldValue)
    }
}
