/*
 * Builds a GameInfo recipe whose id is the whole meta map passed through NUIRecipeKt.toJsonString,
 * with its rating taken from meta game_rating_type.
 */
package com.callalin.platform.ui.plate.model

object GameInfoFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String
    ): NUIRecipe.GameInfo {
        val gameInfoId = NUIRecipeKt.toJsonString(meta)

        // A missing key reads as the string "null" and, like any unknown value, falls back to ALL.
        val rating = when (meta["game_rating_type"].toString()) {
            "RATING_ALL" -> NUIRecipe.GameRating.ALL
            "RATING_TEST" -> NUIRecipe.GameRating.TEST
            "RATING_12" -> NUIRecipe.GameRating.Y12
            "RATING_15" -> NUIRecipe.GameRating.Y15
            "RATING_YOUTH_UNAVAILABLE" -> NUIRecipe.GameRating.JUVENILES
            else -> NUIRecipe.GameRating.ALL
        }

        return NUIRecipe.GameInfo(title, gameInfoId, rating, code)
    }
}
