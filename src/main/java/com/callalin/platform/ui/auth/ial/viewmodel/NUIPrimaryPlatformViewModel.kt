/*
 * Runs a primary-platform update on a main-thread coroutine and publishes its state through
 * observable fields for data binding. While the request is pending, isInProgress is true.
 * Afterwards, either primaryPlatformType receives the requested type or error receives the
 * failure's code and texts.
 */
package com.callalin.platform.ui.auth.ial.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUIPrimaryPlatformViewModel {
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError>()
    val primaryPlatformType = ObservableField<String>()

    fun updatePrimaryPlatform(ppToken: String, platformType: String, platformUserID: String) {
        MainScope().launch {
            isInProgress.set(true)
            val result = NXPAuth.updatePrimaryPlatform(ppToken, platformType, platformUserID)
            isInProgress.set(false)

            result.onSuccess {
                primaryPlatformType.set(platformType)
            }.onFailure {
                val nxpError = it as NXPError
                // A missing error text or detail is bound as an empty string, so observers never
                // see null there.
                error.set(NUIError(nxpError.errorCode, nxpError.errorText ?: "", nxpError.errorDetail ?: ""))
            }
        }
    }
}
