/*
 * Holds a title and an ordered list of recipes as one plate.
 */
package com.callalin.platform.ui.plate.model

data class NUIPlate(val title: String, val recipes: List<NUIRecipe>)
