/*
 * Serializable bookmark record linking an optional string, survey question and user, each
 * defaulting to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBookmark(
    val bookMarkString: String? = null,
    val surveyQuestion: SurveyQuestion? = null,
    val user: User? = null
) : KmmParseObject()
