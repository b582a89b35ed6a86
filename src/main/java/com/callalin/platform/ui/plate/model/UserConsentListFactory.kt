/*
 * Builds a UserConsentList recipe carrying the meta items serialized to a JSON string by
 * NXPJsonUtil, or an empty string when items is missing or null.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

object UserConsentListFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String
    ): NUIRecipe.UserConsentList {
        val itemsJson = meta["items"]?.let { NXPJsonUtil.toJsonString(it) } ?: ""

        return NUIRecipe.UserConsentList(title, itemsJson, code)
    }
}
