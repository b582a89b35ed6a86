/*
 * Builds the payout options for the signed-in user from the session in KmmIdentityManager and
 * calls cloud functions through KmmNetworkManager. The singleton keeps bank entries in payouts,
 * which only getMyPayouts fills, so findPayout returns null until that has run on a "ko" device.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmBankInfo
import io.lorralor.sharedmodule.model.Payout
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

object KmmPayoutManager {
    /**
     * Shared cache. It is refetched only while empty, so one successful load serves every later
     * call.
     */
    var payouts: List<KmmBankInfo> = listOf()


    /**
     * Returns true when a stored account number, recipient name or bank object id differs from the
     * given one, or when the stored bank data is missing. For example, stored "111" against given
     * "222" gives true. It returns false with no session or any null or empty argument.
     */
    fun matchesBankInfo(accNumber: String?, recName: String?, objectId: String?): Boolean {
        val identity = KmmIdentityManager.userSession ?: return false
        if(accNumber.isNullOrEmpty() || recName.isNullOrEmpty() || objectId.isNullOrEmpty()) return false

        var result = false
        identity.bankInfo?.let { bankInfo ->
            bankInfo["accNumber"]?.let { if(it != accNumber) result = true }
            bankInfo["recName"]?.let { if(it != recName) result = true }
        } ?: run { result = true }
        // A missing bankInfoObject returns true at once, whatever was found above.
        identity.bankInfoObject?.let { bankInfoObject -> if(bankInfoObject.objectId != objectId) result = true } ?: run { return true }
        return result
    }


    ///-----------------------------------
    /// # Find Payout
    ///-----------------------------------
    fun findPayout(objectId: String?): KmmBankInfo? {
        return payouts.firstOrNull { it.objectId == objectId }
    }


    ///-----------------------------------
    /// # Get My Payouts
    ///-----------------------------------
    suspend fun getMyPayouts(): List<Payout>? {
        val identity = KmmIdentityManager.userSession ?: return null
        val result = mutableListOf<Payout>()

        // # PayPal
        val paypalPayout = Payout("paypal")
        if(identity.paypalEmail != null) paypalPayout.enabled = identity.paypalAccount
        result.add(paypalPayout)

        // # Amazon
        val amazonPayout = Payout("amazon")
        if(identity.amazonEmail != null) amazonPayout.enabled = identity.amazonAccount
        result.add(amazonPayout)

        // # Bank
        // # Only available for devices with the "ko" locale
        if(Platform.language.equals("ko", true).not()) return result.toList()

        // # Step.1 Get Bank Info if empty
        if(payouts.isEmpty()) {
            // Network or decode failures are swallowed, leaving payouts empty so the next call
            // retries.
            kotlin.runCatching {
                KmmNetworkManager.parseCloudKMM("getBankInfo", mapOf("deviceLocale" to Platform.language), KmmParseResponseType.JSON_ARRAY).let {
                    if (it is JsonArray) {
                        // Each array element is decoded as KmmBankInfo, the element type inferred
                        // from payouts.
                        payouts = it.map { KmmNetworkManager.json.decodeFromJsonElement(it) }
                    } else KmmUtility.printLog("no infos found")
                }
            }
        }

        // # Step.2 Bank
        val bank = Payout("bank")
        // Without a bankInfo map the bank entry is still added but stays disabled.
        identity.bankInfo?.let { info ->
            bank.accNumber = info["accNumber"]
            bank.recName = info["recName"]

            identity.bankInfoObject?.let { obj ->
                obj.objectId?.let { objectId ->
                    payouts.firstOrNull { it.objectId == objectId }?.let { result ->
                        bank.bankInfo = result
                    }
                }
            }
            bank.enabled = true
        }
        result.add(bank)
        return result.toList()
    }


    ///-----------------------------------
    /// # Update Bank Info
    ///-----------------------------------
    suspend fun updateBankInfo(accNumber: String?, recName: String?, bankInfoObjectId: String?) {
        // Null arguments are sent as empty strings. The response is discarded, and neither the
        // session nor payouts is updated here.
        KmmNetworkManager.parseCloudKMM("updateBankInfo", mapOf("accNumber" to accNumber.orEmpty(), "recName" to recName.orEmpty(), "bankInfoObjectId" to bankInfoObjectId.orEmpty()), KmmParseResponseType.JSON_OBJECT)
    }


    ///-----------------------------------
    /// # Find Payout By Type
    ///-----------------------------------
    fun findPayoutByType(type: String, list: List<Payout>?): Payout? {
        // Returns the first entry of that type, or null for a null list or no match.
        return list?.firstOrNull { it.type == type }
    }
}
