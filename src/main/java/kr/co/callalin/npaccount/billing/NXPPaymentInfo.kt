package kr.co.callalin.npaccount.billing

import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import org.json.JSONObject

/**
 * A payment of one product as the game asks for it (also parsed from the engines' JSON). meta and
 * servicePayload are JSON object texts; servicePayload comes back to the game server with the stamp.
 */
open class NXPPaymentInfo {
    var productId: String = ""
    var characterId: String? = null
    var meta: String? = null
    var servicePayload: String? = null

    internal fun createPaymentParams(userId: String, systemType: NUIStoreSystemType): NUIPaymentParams =
        NUIPaymentParams.Builder(
            userId,
            listOf(NUIPaymentProduct(productId = productId)),
            systemType,
            characterId = characterId,
            meta = meta?.let { JSONObject(it) },
            servicePayload = servicePayload?.let { JSONObject(it) },
        ).build()
}
