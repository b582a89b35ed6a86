/*
 * Builds an open API policy recipe whose button name comes from meta nx_open_api_button_name, or
 * is empty if that key is absent.
 */
package com.callalin.platform.ui.plate.model

object NexonOpenApiFactory {
    fun create(title: String, meta: Map<String, Any?>, code: String): NUIRecipe.NexonOpenAPIPolicy {
        val buttonName = meta["nx_open_api_button_name"]?.toString() ?: ""
        return NUIRecipe.NexonOpenAPIPolicy(title, buttonName, code)
    }
}
