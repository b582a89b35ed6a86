/*
 * Holds a user ID and a store system type, and can only be created through the nested Builder.
 * Build passes those two values to the constructor, then copies the optional values onto the
 * object, because their setters are private.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

data class NUIRestoreParams private constructor(
    val userId: String,
    val systemType: NUIStoreSystemType
) {

    class Builder(
        private val userId: String,
        private var systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val showProgressIndicator: Boolean = false,
    ) {

        fun build(): NUIRestoreParams {
            // A null system type becomes Universal.
            return NUIRestoreParams(
                userId = userId,
                systemType = systemType ?: NUIStoreSystemType.Universal
            ).apply {
                characterId = this@Builder.characterId
                // A null meta or service payload becomes an empty JSON object before it is
                // encoded.
                meta = (this@Builder.meta ?: JSONObject()).base64EncodeStr()
                servicePayload = (this@Builder.servicePayload ?: JSONObject()).base64EncodeStr()
                showProgressIndicator = this@Builder.showProgressIndicator
            }
        }
    }

    /**
     * These properties are declared in the class body, so the data class's equals, hashCode,
     * toString and copy ignore them.
     */
    var characterId: String? = null
        private set

    // meta and servicePayload hold Base64-encoded JSON, an empty object by default
    var meta: String = JSONObject().base64EncodeStr()
        private set
    var servicePayload: String = JSONObject().base64EncodeStr()
        private set
    var showProgressIndicator: Boolean = false
        private set
}
