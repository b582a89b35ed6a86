/*
 * Serializable holder of up to four TotalEarnings values named bank, other, paypal and amazon; any
 * absent one decodes as null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._UpcomingCredits")
data class UpcomingCredits(
    val bank: TotalEarnings? = null,
    val other: TotalEarnings? = null,
    val paypal: TotalEarnings? = null,
    val amazon: TotalEarnings? = null,
) {
    /**
     * Labels the output with the "_UpcomingCredits" serial name; each nested value prints through
     * TotalEarnings' own toString.
     */
    override fun toString(): String {
        return "_UpcomingCredits(bank=$bank, other=$other, paypal=$paypal, amazon=$amazon)"
    }
}
