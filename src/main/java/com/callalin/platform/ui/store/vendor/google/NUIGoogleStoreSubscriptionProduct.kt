/*
 * Wraps a Google Play Billing subscription ProductDetails as the app's vendor subscription
 * product. The init block takes the first offer's last pricing phase as the base price, which the
 * price and period getters read. It turns each earlier phase into an introductory offer keyed by
 * payment mode. parsePeriod converts ISO-8601 billing periods into NUIStorePeriod: single-unit
 * periods keep their unit, and compound ones become a day count. Missing offers or phases are
 * logged and leave both the base phase and the introductory map null.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPeriodUnit
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStorePrice
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

import java.util.Calendar
import java.util.LinkedList

internal data class NUIGoogleStoreSubscriptionProduct(
    val original: ProductDetails
) : NUIVendorProduct, NUIVendorSubscriptionProduct {
    override val id = original.productId
    override val valid = true
    override val type = NUIProductType.AutoRenewable
    override val localizedTitle = original.name
    override val localizedDescription = original.description

    /**
     * This and priceCurrencyCode return an empty string when init found no base phase, and
     * priceAmountMicros then returns 0.
     */
    override val localizedPrice: String
        get() = basicPricingPhase?.formattedPrice ?: ""
    override val priceAmountMicros: Long
        get() = basicPricingPhase?.priceAmountMicros ?: 0L
    override val priceCurrencyCode: String
        get() = basicPricingPhase?.priceCurrencyCode ?: ""

    private val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails> =
        original.subscriptionOfferDetails ?: listOf()
    /**
     * Assigned only in init, so it must run before any of the getters above give real values.
     */
    private var basicPricingPhase: ProductDetails.PricingPhase? = null
    /**
     * Keyed by payment mode, so if two introductory phases map to the same mode, only the later
     * one is kept.
     */
    override var subscriptionIntroductory: MutableMap<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null
        private set

    /**
     * Null when there is no base phase or its billingPeriod string is empty.
     */
    override val subscriptionPeriod: NUIStorePeriod?
        get() = basicPricingPhase?.billingPeriod?.let {
            if (it.isEmpty()) null else parsePeriod(it)
        }

    init {
        if (subscriptionOfferDetails.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "getSubscriptionOfferDetails() is empty")
            basicPricingPhase = null
            subscriptionIntroductory = null
        } else {
            // Only the first offer entry is read, and any further offers are ignored.
            val phases =
                subscriptionOfferDetails[0].pricingPhases.pricingPhaseList
            if (phases.isEmpty()) {
                NUIStoreLog.e(
                    Store.VENDOR,
                    "SubscriptionOfferDetails.getPricingPhases() is empty."
                )
                basicPricingPhase = null
                subscriptionIntroductory = null
            } else {
                // The last phase is treated as the recurring price. For example, phases [free P1W,
                // paid P1M] give a P1M base and one FreeTrial offer of P1W.
                val basicIndex = phases.size - 1
                basicPricingPhase = phases[basicIndex]

                // The phases are copied first so that the removal does not modify the list
                // obtained from ProductDetails.
                val introductoryPhases = LinkedList(phases)
                introductoryPhases.removeAt(basicIndex)

                if (introductoryPhases.isEmpty()) {
                    subscriptionIntroductory = null
                } else {
                    subscriptionIntroductory = mutableMapOf()
                    introductoryPhases.forEach {
                        subscriptionIntroductory!![getModeFromSubscriptionOffer(it)] =
                            parseSubscriptionOffer(it)
                    }
                }
            }
        }
    }

    private fun getModeFromSubscriptionOffer(offer: ProductDetails.PricingPhase): NUIPaymentMode {
        val priceAmountMicros = offer.priceAmountMicros
        val billingCycleCount = offer.billingCycleCount
        // A zero price means FreeTrial whatever the cycle count. A non-zero price with one cycle
        // means PayUpFront, and any other cycle count means PayAsYouGo.
        return if (priceAmountMicros == 0L) {
            // 무료 체험
            NUIPaymentMode.FreeTrial
        } else if (billingCycleCount == 1) {
            // 선결제
            NUIPaymentMode.PayUpFront
        } else {
            // 반복 결제
            NUIPaymentMode.PayAsYouGo
        }
    }

    private fun parsePeriod(period: String): NUIStorePeriod {
        // Y(year), M(month), W(week), D(day)
        var plan: String = period

        // Only the date part is kept, so "PT1H" becomes "P". Both lists below are then empty and
        // equal in size, so the loop adds nothing and the result is 0 days.
        if (plan.contains("T")) {
            plan = plan.substring(0, plan.indexOf("T"))
        }

        if (!plan.startsWith("P")) {
            NUIStoreLog.e(
                Store.VENDOR,
                "failed to create billing period. period:$plan"
            )
            return NUIStorePeriod(0, NUIPeriodUnit.Day)
        }

        // Number runs and letter runs are split apart, so "P1Y6M" yields [1, 6] and [Y, M].
        val datePlans =
            plan.substring(1).split("[A-Z]".toRegex()).filter { it.isNotEmpty() }
        val units =
            plan.substring(1).split("[0-9]+".toRegex())
                .filter { it.isNotEmpty() }

        // A single-unit period such as "P3M" keeps its count and passes its letter to
        // valueOfPrefix.
        if (datePlans.size == 1 && units.size == 1) {
            return NUIStorePeriod(
                Integer.parseInt(datePlans[0]),
                NUIPeriodUnit.valueOfPrefix(units[0])
            )
        }

        if (datePlans.size != units.size) {
            NUIStoreLog.e(
                Store.VENDOR,
                "failed to create billing period. period:$plan"
            )
            return NUIStorePeriod(0, NUIPeriodUnit.Day)
        }

        // Compound periods are measured from the current date, so the result depends on today's
        // calendar. For example, P1M2D starting on January 1 gives 33 days.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        for (i in datePlans.indices) {
            val value = Integer.parseInt(datePlans[i])
            // Letters other than Y, M, W and D add nothing to the end date.
            when (units[i]) {
                "Y" -> endDate.add(Calendar.YEAR, value)
                "M" -> endDate.add(Calendar.MONTH, value)
                "W" -> endDate.add(Calendar.WEEK_OF_YEAR, value)
                "D" -> endDate.add(Calendar.DAY_OF_YEAR, value)
            }
        }

        val timeGap: Long = endDate.timeInMillis - startDate.timeInMillis

        // Integer division drops partial days, so a daylight-saving shift inside the range can
        // lower the count by one.
        val days = (timeGap / (1000 * 60 * 60 * 24)).toInt()

        return NUIStorePeriod(days, NUIPeriodUnit.Day)
    }

    private fun parseSubscriptionOffer(phase: ProductDetails.PricingPhase): NUIStoreSubscriptionOffer {
        val price = phase.formattedPrice
        val amountMicros = phase.priceAmountMicros
        val currencyCode = phase.priceCurrencyCode
        val period = phase.billingPeriod
        val period2 = phase.billingCycleCount
        // Free phases get a null price, while paid ones carry the formatted price, micros and
        // currency. period2 is the billing cycle count.
        return if (amountMicros == 0L) {
            return NUIStoreSubscriptionOffer(
                parsePeriod(period),
                period2,
                null
            )
        } else {
            NUIStoreSubscriptionOffer(
                parsePeriod(period),
                period2,
                NUIStorePrice(
                    price,
                    amountMicros,
                    currencyCode
                )
            )
        }
    }
}
