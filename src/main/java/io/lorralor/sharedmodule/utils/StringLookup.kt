/*
 * Resolves string resources by name at runtime. When the context is not an Android Context or no
 * such resource exists, the name itself is returned. The short getters wrap common button labels.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context

object StringLookup {
    fun getString(context: Any?, strId: String): String {
        // Any non-Context argument, including null, returns the key before a resource lookup.
        val ctx = context as? Context ?: return strId
        val res = ctx.resources
        // getIdentifier returns 0 when the app package has no string of that name, and that is
        // treated as not found.
        val id = res.getIdentifier(strId, "string", ctx.packageName)
        if (id == 0) {
            return strId
        }
        return ctx.getString(id)
    }

    fun formatString(context: Any?, strId: String, formatArgs: List<Any>): String {
        val ctx = context as? Context ?: return strId
        val res = ctx.resources
        val id = res.getIdentifier(strId, "string", ctx.packageName)
        if (id == 0) {
            return strId
        }
        // The list is spread as varargs into the resource's format placeholders in list order.
        return res.getString(id, *formatArgs.toTypedArray())
    }

    fun getOkText(context: Any?): String = getString(context, "common_text_ok")

    fun getCancelText(context: Any?): String = getString(context, "common_text_cancel")

    fun getConfirmText(context: Any?): String = getString(context, "common_text_confirm")

    fun getUnknownText(context: Any?): String = getString(context, "common_text_unknown")
}
