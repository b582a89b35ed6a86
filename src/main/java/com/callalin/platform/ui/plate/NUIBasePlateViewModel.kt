/*
 * Loads a plate from NXPBasePlate on the main thread and publishes Loading, Success or Error
 * through basePlateUiState. Recipes are converted and optionally filtered before the Success state
 * is built.
 */
package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class NUIBasePlateViewModel(
    private val repository: NXPBasePlate,
) {
    /**
     * SupervisorJob keeps one failed load from cancelling the scope; after clear cancels it, new
     * loads do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val _basePlateUiState: MutableStateFlow<NUIBasePlateUiState> = MutableStateFlow(NUIBasePlateUiState.Loading)
    val basePlateUiState: StateFlow<NUIBasePlateUiState> = _basePlateUiState.asStateFlow()

    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    fun clear() {
        scope.coroutineContext.cancel()
    }

    /**
     * The state is not reset to Loading here, so a repeated call keeps showing the previous state
     * until its own result arrives.
     */
    fun loadPlate(contentsNo: Int) {
        scope.launch {
            // recipeFilter is read when the result arrives and runs as a suspend call on each
            // recipe in order; a null filter keeps every recipe.
            repository
                .getPlate(contentsNo)
                .onSuccess { (title, recipes) ->
                    val filteredRecipes =
                        recipes
                            .map { NUIRecipe.createWithMeta(it.type, it.title, it.meta) }
                            .let { recipes ->
                                recipeFilter?.let { filter -> recipes.filter { filter.invoke(it) } }
                                    ?: recipes
                            }

                    _basePlateUiState.value = NUIBasePlateUiState.Success(plate = NUIPlate(title, filteredRecipes))
                }.onFailure { error ->
                    _basePlateUiState.value =
                        NUIBasePlateUiState.Error(
                            error =
                                if (error is NXPError) {
                                    // An NXPError keeps its code, with null text or detail turned
                                    // into empty strings; any other failure becomes code 0 with
                                    // its message.
                                    NUIError(error.errorCode, error.errorText.orEmpty(), error.errorDetail.orEmpty())
                                } else {
                                    NUIError(0, error.message.orEmpty())
                                },
                        )
                }
        }
    }
}
