package com.callalin.core_ktx.core.log.model

/** @internal */
@PublishedApi
internal enum class DefaultCategory : NXPLogCategory {
    /**
     * 별도 카테고리를 지정하지 않는 경우, 사용됩니다.
     */
    NONE {
        override val major: String
            get() = ""
        override val sub: String
            get() = ""
    },
    /**
     * COMMON 카테고리를 지정하는 경우 사용됩니다.
     */
    COMMON {
        // Major is the constant's own name, so renaming COMMON changes the logged category.
        override val major: String
            get() = name
        override val sub: String
            get() = ""
    }
}
