package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Nexon Toy error
 *
 * @param errorCode error code
 * @param errorText error text
 * @param errorDetail error detail info
 */
open class NXPError @JvmOverloads constructor(
    val errorCode: Int = 0,
    val errorText: String? = null,
    val errorDetail: String? = null,
    @Transient
    val underlyingError: String? = null,
) : Throwable(errorText), NXPResponse, NXPStandardError {
    /**
     * Same value as errorCode, which is zero when unset.
     */
    override val standardErrorCode: Int
        get() = errorCode

    /**
     * A null errorText becomes an empty string here, while the Throwable message stays null.
     */
    override val standardErrorMessage: String
        get() = errorText ?: ""

    override val standardErrorDetail: String
        get() = errorDetail ?: ""
}
