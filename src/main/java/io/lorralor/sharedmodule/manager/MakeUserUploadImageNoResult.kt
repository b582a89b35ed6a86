/*
 * When invoked, fails the image-upload continuation with a fixed-message Throwable instead of
 * delivering a decoded result.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.UserImageUpload
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class MakeUserUploadImageNoResult(
    private val continuation: Continuation<UserImageUpload>
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(Throwable("makeUserUploadS3Image - no result"))
    }
}
