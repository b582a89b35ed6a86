package kr.co.callalin.mdev.android.permission

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.policy.permission.NUIPermission

/**
 * Permission Request를 위한 Data Class
 * @property title
 * @property requestPermissionsHashMap Data Class Mapping..
 */

data class NPRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf(),
) {
    /**
     * Permission 항목 추가
     * @param name
     * @param description
     */
    @JvmOverloads
    fun addPermission(
        name: String,
        description: String? = null
    ) {
        // The linked map keeps insertion order. Adding a name that already exists replaces its
        // description but keeps its original position.
        requestPermissionsHashMap[name] = NUIPermission(name, description)
    }

    @ExcludeFromDocs
    override fun toString(): String {
        // Falls back to "{}" when JSON serialization yields null.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
