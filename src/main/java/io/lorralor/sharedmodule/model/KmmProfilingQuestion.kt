/*
 * Serializable model of a profiling question, holding plain and localized text and choices, its
 * pack, a sequence number, a type string and a skippable flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a field is absent: nullable fields
 * become null, sequence becomes 0 and isSkippable becomes false.
 */
@Serializable
data class KmmProfilingQuestion(
    val localizedChoices: KmmLocalizedChoices? = null,
    val localizedText: LocalizedStrings? = null,
    val text: String? = null,
    val profilingQuestionPack: KmmProfilingQuestionPack? = null,
    val sequence: Int = 0,
    val isSkippable: Boolean = false,
    val questionType: String? = null,
    val choices: List<String>? = null
) : KmmParseObject() {

    companion object {

    }
}
