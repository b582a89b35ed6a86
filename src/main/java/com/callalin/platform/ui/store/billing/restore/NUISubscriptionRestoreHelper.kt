/*
 * Builds restore transactions from the store vendor's subscription purchases and matches them
 * against the server's subscription list. createTransactions turns each vendor purchase into a
 * mutable transaction. A purchase with no promotion type and a restore token matching regex
 * becomes VendorPurchased and is bound to params.userId; any other purchase becomes
 * RecoverInitialized and carries the restore params. deliveryCompletion keeps the PaymentCompleted
 * transactions of the same user. skipSubscriptionLinkWhenActivated queries the stamp subscriptions
 * API and updates matching transactions in place, so callers see the new status, user id and
 * payload on the objects they passed in.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * params.userId tags VendorPurchased transactions, filters delivered ones and is sent to the
 * server; RecoverInitialized transactions keep the whole params object instead.
 */
class NUISubscriptionRestoreHelper(
    private val params: NUIRestoreParams
) {

    companion object {
        // Restore token format: "s" + 13 digits, 32 alphanumerics, then the market type
        val regex =
            Regex("^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$")
    }

    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        // If the current vendor does not support subscriptions, nothing is restored and an empty
        // list comes back.
        val vendor = NUIVendorHolder.get.vendor as? NUISubscriptionVendor ?: return emptyList()
        // A failed query also yields an empty list. A successful empty result maps to an empty
        // list without being logged.
        val vendorPurchases =
            vendor.querySubscriptions().getOrNull()?.also { vendorPurchases ->
                if (vendorPurchases.isNotEmpty()) {
                    NUIStoreLog.i(
                        category = Store.RESTORE,
                        message = "callback querySubscriptions.",
                        featureMap = mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchases.toString()
                        )
                    )
                }
            } ?: return emptyList()
        return vendorPurchases.map { vendorPurchase ->
            val vendorRestoreToken = vendorPurchase.restoreToken
            // Vendors that are not promotion vendors give null here, so only the token test
            // decides the branch.
            val promotionType = (vendor as? NUIPromotionVendor)?.getPromotionType(vendorPurchase)
            // A token of "s", 13 digits, a colon, 32 letters or digits, a colon and the market
            // type, with no promotion, takes this branch; an empty token or any promotion type
            // goes to the recovery branch.
            if(promotionType == null && vendorRestoreToken.isNotEmpty() == true && regex.matches(vendorRestoreToken)) {
                NUIStoreMutableTransaction(_status = NUIStoreTransactionStatus.VendorPurchased).also {
                    it.userId = params.userId
                    // The vendor's restore token is reused as the stamp id.
                    it.stampId = vendorRestoreToken
                    it.vendorPurchase = vendorPurchase
                    it.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                }.also {
                    NUIStoreLog.i(
                        category = Store.RESTORE,
                        message = "in createTransaction, Vendor Restore(subscriptionId).",
                        featureMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString())
                    )
                }
            } else {
                // No userId is set here, so deliveryCompletion can keep this transaction only
                // after something later assigns the user.
                NUIStoreMutableTransaction(_status = NUIStoreTransactionStatus.RecoverInitialized).also { mutable ->
                    mutable.restoreParams = params
                    mutable.vendorPurchase = vendorPurchase
                    mutable.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                }.also {
                    NUIStoreLog.i(
                        category = Store.RESTORE,
                        message = "in createTransaction, Vendor Restore(unknown).",
                        featureMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString())
                    )
                }
            }
        }
    }

    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        // Transactions of another user or in any other status are dropped, and the input list
        // itself is not changed.
        return transactions.filter { transaction ->
            transaction.status == NUIStoreTransactionStatus.PaymentCompleted && transaction.userId == params.userId
        }
    }

    internal suspend fun skipSubscriptionLinkWhenActivated(transactions: List<NUIStoreMutableTransaction>) {
        // An empty list skips the network call entirely.
        if (transactions.isEmpty()) return

        val sdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Subscriptions(
                ticket = NUIStore.ticket,
                userId = params.userId
            )
        )

        NXPStampApiService().subscriptions(sdk)
            .onSuccess { response ->
                NUIStoreLog.dd("[get subscriptions - success] response:${response}")

                // Stops at the first subscription without a matching transaction
                run forEach@ {
                    response.subscriptions.forEach { subscription ->
                        val subscriptionKey = subscription.subscriptionKey
                        // A match needs a non-empty originalId and a key that begins with the
                        // package name, a colon and that id; with package "a.b" and id "X1", a key
                        // "a.b:X1:…" matches. The first such transaction wins.
                        val transaction =
                            transactions.firstOrNull { transaction ->
                                transaction.originalId.isNullOrEmpty().not() && subscriptionKey.startsWith(
                                    NUIStore.packageName + ":" + transaction.originalId
                                )
                            } ?: return@forEach

                        // The server's user id replaces the local one, and the status becomes
                        // Purchased, so deliveryCompletion no longer keeps this transaction.
                        transaction.userId = subscription.userId
                        transaction.status = NUIStoreTransactionStatus.Purchased
                        transaction.servicePayload = subscription.servicePayload
                        NUIStoreLog.i(
                            category = Store.RESTORE,
                            message = "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.",
                            featureMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                        )
                    }
                }
            }
            .onFailure { exception ->
                val nxpErr = exception as NXPError
                // A failure is only logged; the transactions stay unchanged and nothing is
                // rethrown.
                NUIStoreLog.e(
                    category = Store.RESTORE,
                    message = "[subscriptions - fail]",
                    featureMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to nxpErr.toJsonString().toString())
                )
            }
    }
}
