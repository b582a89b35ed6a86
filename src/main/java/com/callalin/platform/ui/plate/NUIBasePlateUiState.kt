package com.callalin.platform.ui.plate

import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate

/**
 * Plate screen states: Loading before any result, Error holding an NUIError, and Success holding
 * the loaded plate.
 */
sealed interface NUIBasePlateUiState {
    data object Loading : NUIBasePlateUiState

    data class Error(
        val error: NUIError,
    ) : NUIBasePlateUiState

    data class Success(
        val plate: NUIPlate,
    ) : NUIBasePlateUiState
}
