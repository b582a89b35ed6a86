/*
 * Models a titled group of recipes; Gson takes the title from the display_title key and recipes by
 * field name.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPPlate(
    @SerializedName("display_title")
    val title: String,
    val recipes: List<NXPRecipe>
)
