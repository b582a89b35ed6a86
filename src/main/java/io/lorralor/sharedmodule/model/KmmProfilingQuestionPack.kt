package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

/**
 * Fields missing from the serialized payload take these defaults, so an absent sequence decodes as
 * 0.
 */
@Serializable
data class KmmProfilingQuestionPack(
    val name: String? = null,
    val localizedName: LocalizedStrings? = null,
    val localizedDescription: LocalizedStrings? = null,
    val sequence: Int = 0,
    val isProfilePack: Boolean = false,
) : KmmParseObject() {
    /** True when the toggle is off, or when `localizedName` has a non-blank platform-language value. */
    val hasLocalizedName: Boolean
        get() = !KmmThinkerDataManager.isMultilingualProfilingQuestionEnabled ||
                localizedName?.getByPlatformLanguage()?.isNotBlank() == true

    /** Localized value → first non-blank localized value when `localizedName` exists, otherwise `name`. */
    val displayName: String?
        get() = if (localizedName != null) {
            // Only null triggers the fallback, so a blank platform-language value is returned as
            // is.
            localizedName.getByPlatformLanguage() ?: localizedName.firstNonBlank()
        } else {
            // `name` is used only when `localizedName` is absent.
            name
        }

    /** Localized value → first non-blank localized value of `localizedDescription`. */
    val localizedDescriptionText: String?
        get() = localizedDescription?.let { it.getByPlatformLanguage() ?: it.firstNonBlank() }
}
