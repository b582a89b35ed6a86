/*
 * Models one term with its id, title, contents, agreement and update flags, a list of type
 * strings, related term ids and title replacement entries. The private exposure type string is
 * only read through getExposureType, which turns it into an ExposureType value.
 */
package com.callalin.core.session.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXToyTerm(
    @JvmField
    var termID: Int = 0,

    @JvmField
    var title: String? = null,

    @JvmField
    var contents: String? = null,

    @JvmField
    var isAgree: Int = 0,

    @JvmField
    var type: List<String>? = null,

    var isOptional: Int = -1,

    @JvmField
    var optional: Int = 0,

    @JvmField
    var pTermsID: Int = 0,

    @JvmField
    var cTermsID: List<Int>? = null,

    @JvmField
    var isUpdate: Int = 0,

    @JvmField
    var titleReplacements: List<NXPTermsRichContent>? = null,
) {
    private var exposureType: String? = null

    // Case-insensitive match on the enum name, NORMAL when nothing matches
    fun getExposureType(): ExposureType =
        ExposureType.entries.firstOrNull {
            // A null exposureType becomes an empty string, which matches no name and so gives
            // NORMAL, while "gdpr" gives GDPR.
            it.name.equals(exposureType.orEmpty(), ignoreCase = true)
        } ?: ExposureType.NORMAL

    companion object {
        const val TYPE_OPTIONAL = "optional"
        const val TYPE_PUSH = "push"
        const val TYPE_NIGHT_PUSH = "nightpush"
        const val TYPE_TOAST = "toast"
        const val TYPE_PARENTAL_IV = "parentaliv"
    }

    enum class ExposureType {
        NORMAL, GDPR
    }

    data class NXPTermsRichContent(
        var target: String,
        var replacement: String,
        var link: String,
    )
}
