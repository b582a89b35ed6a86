package com.callalin.core_ktx.core.android

/**
 * The one settings interface, under its core_ktx name.
 */
typealias NXPApplicationConfigInterface = com.callalin.core.android.NXPApplicationConfigInterface
