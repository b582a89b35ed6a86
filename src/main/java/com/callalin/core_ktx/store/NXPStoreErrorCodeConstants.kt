package com.callalin.core_ktx.store

/**
 * Store-level codes that are not tied to a vendor or to the stamp server: the start of the 1000xx
 * block, below NUIStoreErrorCodeConstants (100050 on).
 */
enum class NXPStoreErrorCodeConstants(val rawValue: Int) {
    Unknown(100000),
    ServerResponseInvalid(100001),
    InternalParse(100002),
    ExceedRetry(100003),
    NetworkError(100004),
}
