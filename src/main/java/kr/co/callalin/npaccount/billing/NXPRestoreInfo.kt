package kr.co.callalin.npaccount.billing

import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import org.json.JSONObject

/**
 * What a restore carries for the game (also parsed from the engines' JSON). meta and servicePayload
 * are JSON object texts.
 */
open class NXPRestoreInfo {
    var characterId: String? = null
    var meta: String? = null
    var servicePayload: String? = null

    /**
     * The stamp restore always covers every open transaction of the user, so clearTransactionAlways
     * (the legacy "restore all" flag) changes nothing here.
     */
    internal fun createRestoreParams(userId: String, clearTransactionAlways: Boolean, systemType: NUIStoreSystemType): NUIRestoreParams =
        NUIRestoreParams.Builder(
            userId,
            systemType,
            characterId = characterId,
            meta = meta?.let { JSONObject(it) },
            servicePayload = servicePayload?.let { JSONObject(it) },
        ).build()
}
