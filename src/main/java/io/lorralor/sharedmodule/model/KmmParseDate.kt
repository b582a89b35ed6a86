package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class KmmParseDate(val iso: String? = null /* ISO 8601 형식 */) {
    
    /**
     * Stays 0 when iso is null, so 0 also stands for no date.
     */
    var epoch: Long = 0

    /**
     * Milliseconds since the epoch, as java.util.Date.getTime gives them.
     */
    val time: Long get() = epoch * 1000
    
    init {
        if (iso != null) {
            epoch = Instant.parse(iso).epochSeconds
        }
    }
}
