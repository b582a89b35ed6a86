/*
 * Builds JSON log events for a plate and its recipes and hands them to a subclass through send.
 * init must run first because it fixes the shared base fields. After that, onDisplay, onDismiss
 * and onRecipeClick each copy the base map, add their own action and fields, serialize the result,
 * and send it only when serialization returns a string.
 */
package com.callalin.platform.ui.plate

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe

abstract class NUIBasePlateLogger {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var baseMap: Map<String, String>

    internal fun init(contentsNo: Int, plate: NUIPlate) {
        val session = NXToySessionManager.getInstance().session
        // The session id is a SHA-512 hash of the user id (an empty string when there is no
        // session) joined with the current millis, so each init starts a new id.
        baseMap =
            mapOf(
                KEY_SESSION_ID to NXCrypto.sha512(((session?.userId?.toString() ?: "") + System.currentTimeMillis()).toByteArray()),
                KEY_PLATE_GROUP to contentsNo.toString(),
                KEY_PLATE_TITLE to plate.title,
            )
    }

    protected abstract fun send(message: String)

    internal fun onDismiss() {
        val data =
            NXPJsonUtil.toJsonString(
                baseMap
                    .toMutableMap()
                    .also { map ->
                        map += KEY_PLATE_ACTION to VALUE_ACTION_DISMISS
                    }
            )

        data?.let { send(it) }
    }

    internal fun onDisplay() {
        val data =
            NXPJsonUtil.toJsonString(
                baseMap
                    .toMutableMap()
                    .also { map ->
                        map += KEY_PLATE_ACTION to VALUE_ACTION_DISPLAY
                    }
            )

        data?.let { send(it) }
    }

    /**
     * A click event carries contentsessionid, group and title, plus recipe, recipename and action
     * "recipe"; a display event carries the base fields with action "baseplateopened".
     */
    fun onRecipeClick(recipe: NUIRecipe) {
        val data =
            NXPJsonUtil.toJsonString(
                baseMap
                    .toMutableMap()
                    .also { map ->
                        map += KEY_RECIPE_CODE to recipe.code
                        map += KEY_RECIPE_TITLE to recipe.title
                        map += KEY_PLATE_ACTION to VALUE_ACTION_CLICK
                    }
            )

        data?.let { send(it) }
    }

    companion object {
        // plate log key
        private const val KEY_SESSION_ID = "contentsessionid"
        private const val KEY_PLATE_GROUP = "group"
        private const val KEY_PLATE_ACTION = "action"
        private const val KEY_PLATE_TITLE = "title"

        // plate log value
        private const val VALUE_ACTION_DISPLAY = "baseplateopened"
        private const val VALUE_ACTION_DISMISS = "baseplateclosed"

        // recipe log key
        private const val KEY_RECIPE_CODE = "recipe"
        private const val KEY_RECIPE_TITLE = "recipename"

        // recipe log value
        private const val VALUE_ACTION_CLICK = "recipe"
    }
}
