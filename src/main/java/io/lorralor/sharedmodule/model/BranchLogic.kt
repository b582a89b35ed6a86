/*
 * Serializable branching rule whose next question, answers and condition default to null, with a
 * mutable reserved value starting at 10.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBranchLogic")
data class BranchLogic(
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10
) {
    /**
     * Prints under the serial name KmmBranchLogic, not the class name.
     */
    override fun toString(): String {
        return "KmmBranchLogic(nextQuestion=$nextQuestion, answers=$answers, condition=$condition, reserved=$reserved)"
    }
}
