/*
 * Builds a Community recipe from a title, meta map and code, turning meta link_type and link_id
 * into a navigation params map keyed boardId or threadId.
 */
package com.callalin.platform.ui.plate.model

object CommunityFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String
    ): NUIRecipe.Community {
        val linkTypeValue = meta["link_id"]?.toString() ?: ""
        // HOME, a missing link_type and any unknown value all give empty params.
        val params: Map<String, String> = when (meta["link_type"]) {
            "HOME" -> emptyMap()
            "BOARD_ID" -> mapOf("boardId" to linkTypeValue)
            "THREAD_ID" -> mapOf("threadId" to linkTypeValue)
            else -> emptyMap()
        }
        return NUIRecipe.Community(title, params, code)
    }
}
