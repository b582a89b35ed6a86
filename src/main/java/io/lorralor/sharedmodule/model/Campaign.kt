package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * A campaign (project) that participants join.
 */
@Serializable
class Campaign(
    val name: String? = null,
    val packIds: List<String>? = null,
    val isFinished: Boolean = false,
    val creator: KmmCreator? = null,
    val profileRequirement: JsonElement? = null,
    val moduleConfig: ModuleConfig? = null,
    val fieldConfig: FieldConfig? = null,
) : KmmParseObject() {
    val id: String? get() = objectId

    @Serializable
    class ModuleConfig(
        val primaryModules: List<Module>? = null,
        val secondaryModules: List<Module>? = null,
    )

    @Serializable
    class Module(val type: String? = null)

    @Serializable
    class FieldConfig(
        val requiredFields: List<Field>? = null,
        val optionalFields: List<Field>? = null,
    )

    @Serializable
    class Field(val key: String? = null) {
        /**
         * The value stored under key in obj (a map or JSON object), or "" when there is none.
         */
        fun resolve(obj: Any?): String = when (obj) {
            is JsonObject -> runCatching { obj[key]?.jsonPrimitive?.contentOrNull }.getOrNull()
            is Map<*, *> -> obj[key]?.toString()
            else -> null
        } ?: ""
    }
}

typealias Project = Campaign
