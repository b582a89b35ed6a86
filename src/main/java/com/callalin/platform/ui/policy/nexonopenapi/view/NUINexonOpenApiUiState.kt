/*
 * States the Open API policy view model publishes; error states carry the last saved value as
 * origin.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable

sealed interface NUINexonOpenApiUiState {

    data object Loading : NUINexonOpenApiUiState

    data class Initial(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    /**
     * origin is the last successfully saved value, not the one requested.
     */
    data class AlertDialogError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    data class ToastError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    data class Update(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

}
