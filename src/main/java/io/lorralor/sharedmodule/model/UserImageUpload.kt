/*
 * Records the question id and media type of a user image upload, both optional, as a serializable
 * KmmParseObject subclass.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmUserImageUpload")
data class UserImageUpload(
    val questionId: String? = null,
    val mediaType: String? = null,
) : KmmParseObject() {

    /**
     * Prints only the two fields declared here.
     */
    override fun toString(): String {
        return "KmmUserImageUpload(questionId=$questionId, mediaType=$mediaType)"
    }
}
