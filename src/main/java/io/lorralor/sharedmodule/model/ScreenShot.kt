/*
 * Serializable screenshot record extending KmmParseObject, holding a media type, user, image file
 * and video URL, each optional and null by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmScreenShot")
data class ScreenShot(
    val mediaType: String? = null,
    val user: User? = null,
    val imageFile: KmmParseFile? = null,
    val videoURL: String? = null
): KmmParseObject() {
    /**
     * Prints only these four fields, under the serial name KmmScreenShot.
     */
    override fun toString(): String {
        return "KmmScreenShot(mediaType=$mediaType, user=$user, imageFile=$imageFile, videoURL=$videoURL)"
    }
}
