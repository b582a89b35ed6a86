package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A mobile-UX study: its tasks and the surveys before and after it.
 */
@Serializable
class MobileUX(
    val tasks: List<JsonElement>? = null,
    val creator: KmmCreator? = null,
    val preSurvey: Contract? = null,
    val postSurvey: Contract? = null,
) : KmmParseObject()

typealias MobileUx = MobileUX

typealias MobileUxTask = KmmMobileUXTask

/**
 * The completions the server holds for a mobile-UX study.
 */
@Serializable
class MobileUxCompletion(val completions: List<JsonElement>? = null)

@Serializable
class MobileUxTaskComplete : KmmParseObject()

@Serializable
class BuildSetting : KmmParseObject()
