/*
 * Creates a survey recording object for a recorded file and returns that object's id. The user
 * code is resolved from whatever context was last passed to setContext, which may still be null,
 * and is encrypted before the call to KmmSurveyDataManager.makeRecordingObject with the platform
 * string "android". Work launched in this scope runs on the IO dispatcher under the class's own
 * Job.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog

import android.content.Context
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BaseRecordingDialogPresenter: CoroutineScope {

    private var context: Context? = null
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    suspend fun createRecordingObject(localIdentifier: String,
                                      mimeType: String,
                                      filePath: String?,
                                      duration: Double,
                                      transcription: String?): String? {
        // The result is null when no file path is given, and also when any step throws, so callers
        // cannot tell a failed upload from a missing file.
        return if(filePath == null) {
            null
        } else try {
            val userCode = KmmIdentityManager.resolveUserCode(context)
            val encryptedUserCode = KmmUserCodeManager.getEncryptedUserCode(userCode)
            // Upload progress is only printed to standard output.
            val myRecorder = KmmSurveyDataManager.makeRecordingObject(localIdentifier, mimeType, filePath, duration, "android", transcription, encryptedUserCode) { stream: Long, total: Long -> println("progress: $stream / $total") }
            myRecorder?.objectId
        } catch(e: Throwable) {
            null
        }
    }

    fun setContext(context: Context?) {
        this.context = context
    }
}
