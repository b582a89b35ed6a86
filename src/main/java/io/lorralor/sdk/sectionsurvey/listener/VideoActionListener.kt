package io.lorralor.sdk.sectionsurvey.listener

import android.content.Context
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

/**
 * What the survey's view holders ask of the survey screen: open the grid editor, ask for
 * permissions, play a recorded video, and show the video or voice recording dialog.
 */
interface VideoActionListener {
    fun onGridQuestionSelected(question: KmmSurveyQuestion, position: Int)
    fun onPermissionsRequired(requestCode: Int, permissions: Array<String>?, callback: (Boolean) -> Unit)
    fun onOpenVideo(mediaFile: File?)
    fun onShowMediaDialog(
        context: Context?,
        type: String,
        questionText: String?,
        languageCode: String?,
        mediaFile: File?,
        duration: Int,
        completion: (String?, String?, String?, Double?) -> Unit
    )
}
