/*
 * Collects the permissions to request under an optional title, keyed by name in insertion order,
 * and converts to and from JSON through NXPJsonUtil, falling back to "{}" or an empty instance.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = LinkedHashMap(),
) {
    val size: Int
        get() = requestPermissionsHashMap.size

    @JvmOverloads
    fun addPermission(
        name: String,
        description: String? = null
    ) {
        // Adding a name again replaces its entry and resets grantResult to denied, but the entry
        // keeps its original position in the map.
        requestPermissionsHashMap[name] = NUIPermission(name, description)
    }

    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"

    companion object {
        @JvmStatic
        fun from(npRequestPermissionInfoString: String): NUIRequestPermissionInfo =
            NXPJsonUtil.fromObject(npRequestPermissionInfoString, NUIRequestPermissionInfo::class.java)
                ?: NUIRequestPermissionInfo()
    }
}
