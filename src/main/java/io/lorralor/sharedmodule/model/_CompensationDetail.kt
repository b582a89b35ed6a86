/*
 * Serializable compensation breakdown; construction sums the optional entries into a float.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCompensationDetail(
    val currency: String? = null,
    val required: Compensation? = null,
    val optional: List<Compensation>? = null,
    val total: Compensation? = null,
    val interviewCompensation: Compensation? = null,
){
    /**
     * Set in init from optional; nothing here recomputes it.
     */
    var totalOptionalCompensation: Float = 0F

    init {
        // Adds the amount of every optional compensation to the total
        totalOptionalCompensation = 0F
        optional?.forEach {
            // A null list or a null amount adds zero: amounts 5 and null give 5.
            totalOptionalCompensation += it.compensation?.toFloat() ?: 0F
        }
    }
}
