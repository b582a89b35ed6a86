package com.callalin.core_ktx.core.log.model

/**
 * A log category: [major] names the area (by default the implementing type's simple name, e.g. "Push"),
 * [sub] the topic within it.
 */
interface NXPLogCategory {
    val major: String
        get() = (this as? Enum<*>)?.declaringJavaClass?.simpleName ?: this::class.java.simpleName

    val sub: String
}
