/*
 * Abstract serializable base that holds object and client ids plus creation and update time
 * strings; on construction it turns those strings into numeric fields and records the runtime
 * class name.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
abstract class KmmParseObject(
    var objectId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    var clientId: String? = null,
) {
    var updatedAtMillis = 0L
    var createdAtMillis = 0L
    var className: String? = null

    init {
        // Stores epochSeconds from Instant.parse, so these Millis fields hold seconds; a null
        // string leaves the field at 0.
        createdAt?.let { createdAtMillis = Instant.parse(it).epochSeconds }
        updatedAt?.let { updatedAtMillis = Instant.parse(it).epochSeconds }
        // Resolved on the actual instance, so this is the concrete subclass's simple name.
        className = this::class.simpleName
    }

    fun setObjectIdAndClientId(clientId: String?, objectId: String?) {
        this.objectId = objectId
        this.clientId = clientId
    }
}
