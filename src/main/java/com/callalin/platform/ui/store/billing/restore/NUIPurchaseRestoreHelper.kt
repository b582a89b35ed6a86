/*
 * Rebuilds a user's purchases in two ways. createTransactions turns the vendor library's purchase
 * history into transactions: those with a recognised stamp id start as VendorPurchased, and all
 * others start as RecoverInitialized. delivery asks the stamp server for restorable stamps and
 * turns each valid stamp into a PaymentCompleted purchase transaction. deliveryCompletion then
 * keeps only the transactions that belong to the user. All three share the NUIRestoreParams given
 * at construction, whose userId goes into the server request and is also the filter key.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import java.util.LinkedList

internal class NUIPurchaseRestoreHelper(
    private val params: NUIRestoreParams,
) {

    internal companion object {
        // A vendor restore token in this form is used directly as the stamp id.
        val regex = "^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}\$".toRegex()
    }

    /**
     * 1. ## restore ##
     *
     * client -> vendor library
     *
     * vendor buying history
     */
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor
        val purchasesResult = vendor.queryPurchases()

        purchasesResult.onSuccess {
            val vendorPurchases = it
            // The history is logged only when at least one purchase came back.
            if (vendorPurchases.isNotEmpty()) {
                NUIStoreLog.i(
                    Store.RESTORE,
                    "callback queryPurchases.",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchases.toString())
                )
            }
        }

        val vendorPurchases = purchasesResult.getOrNull() ?: listOf()
        return vendorPurchases.map { vendorPurchase ->
            val stampId = vendorPurchase.restoreToken
            // A promotion type can only be found when the vendor implements NUIPromotionVendor.
            // For any other vendor it stays null, so no purchase counts as a promotion.
            val promotionType = (vendor as? NUIPromotionVendor)?.getPromotionType(vendorPurchase)

            // Only a non-promotion purchase whose token fully matches the regex reuses the token
            // as its stamp id. An empty token, a token for another market type, or any promotion
            // purchase falls to the else branch.
            val transaction = if (promotionType == null && stampId.isNotEmpty() && stampId.matches(regex)) {
                val transaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased)
                transaction.stampId = stampId
                transaction.vendorPurchase = vendorPurchase
                transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode

                NUIStoreLog.i(
                    Store.RESTORE,
                    "in createTransaction, Vendor Restore(stampId).",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                )
                transaction
            } else {
                // No stamp id is set here. Instead the restore params are attached so that a later
                // recovery step has the user data.
                val transaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized)
                transaction.restoreParams = params
                transaction.vendorPurchase = vendorPurchase
                transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode

                NUIStoreLog.i(
                    Store.RESTORE,
                    "in createTransaction, Vendor Restore(unknown).",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
                )
                transaction
            }

            transaction
        }
    }

    internal suspend fun delivery(): List<NUIStoreMutableTransaction> {
        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Restore(
                NUIStore.ticket,
                params.userId,
                "toy",
                NUIStore.marketType
            )
        )
        val service = NXPStampApiService()

        // The return inside onFailure exits delivery itself with an empty list, so onSuccess and
        // the final return are not reached on failure.
        service.restore(sdk).onFailure {
            val error = it as NXPError
            NUIStoreLog.e(
                Store.RESTORE,
                "[restore - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
            )
            return listOf()
        }.onSuccess {
            val responseObject = it
            NUIStoreLog.dd("[restore - success] responseObject:$responseObject")

            val transactions = responseObject.restoreStamps

            val items = mutableListOf<NUIStoreMutableTransaction>()

            // A stamp with no products, an empty stampId or an empty stampToken is logged and
            // skipped. The result can therefore hold fewer transactions than restoreStamps.
            transactions.forEach { item ->
                val transaction =
                    if (
                        item.products.isNotEmpty() &&
                        item.stampId.isNotEmpty() &&
                        item.stampToken.isNotEmpty()
                    ) {
                        NUIStoreMutableTransaction(NUIStoreTransactionStatus.PaymentCompleted).apply {
                            billingPlanType = NUIBillingPlan.Purchase
                            stampId = item.stampId
                            stampToken = item.stampToken
                            userId = params.userId
                            servicePayload = item.servicePayload

                            // Each quantity is raised to at least 1. For example, 0 or -2 becomes
                            // 1, while 3 stays 3.
                            item.products.map { v ->
                                NUIPaymentProduct(
                                    productId = v.productId,
                                    quantity = maxOf(v.quantity, 1)
                                )
                            }.forEach { product ->
                                addPaymentProduct(product)
                            }
                        }
                    } else {
                        NUIStoreLog.e(Store.RESTORE, "[restore - fail] stamp server internal error. item:$item")
                        null
                    }
                if (transaction != null) {
                    items.add(transaction)
                }
            }

            // With deliveryVersion 1 the transactions are returned as built, without being
            // delivered. Any other value hands a LinkedList copy to NUIBillingDeliverer and
            // returns what start() produces.
            return when(NUIStore.deliveryVersion) {
                1 -> items
                else -> NUIBillingDeliverer(LinkedList(items)).start()
            }
        }

        return emptyList()
    }

    internal fun deliveryCompletion(
        transactions: List<NUIStoreMutableTransaction>,
    ): List<NUIStoreMutableTransaction> {
        // A transaction whose userId differs from the params, or is null, is dropped. An empty
        // input gives an empty result.
        return transactions.filter {
            it.userId == params.userId
        }
    }

}
