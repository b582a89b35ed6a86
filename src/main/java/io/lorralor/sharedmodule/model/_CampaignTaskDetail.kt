/*
 * Maps a campaign task's type code to localized display text through StringLookup. The class is a
 * serializable record whose four fields all default to null. Its two methods read only type and,
 * for interviews, interviewType, passing the caller's context through with a string key. Unmatched
 * or null codes return an empty string without a lookup.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.StringLookup
import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTaskDetail(val type: String? = null, val interviewType: String? = null,
                              val interviewDuration: String? = null, val text: String? = null){

    /**
     * Returns the short label, and context may be null here, unlike in getTaskDescription.
     * "videoDiary" has no case, so it yields "" here even though it has a description.
     */
    fun getTypeLabel(context: Any?): String{
        return when(type){
            "birdsEye" -> StringLookup.getString(context, "common_text_birds_eye")
            "pcViewPlus" -> StringLookup.getString(context, "common_text_pc_view_plus")
            "interview" -> {
                // For "interview", "focus group" selects the focus-group key; any other value,
                // including null, selects the video-interview key.
                when(interviewType){
                    "video" -> {
                        StringLookup.getString(context, "common_text_video_interview")
                    }
                    "focus group" -> {
                        StringLookup.getString(context, "common_text_focus_group")
                    }
                    else -> {
                        StringLookup.getString(context, "common_text_video_interview")
                    }
                }
            }
            "appTest" -> StringLookup.getString(context, "common_text_app_test")
            "mobileUX" -> StringLookup.getString(context, "common_text_mobile_ux")
            "survey" -> StringLookup.getString(context, "common_text_survey")
            "pdfMarkup" -> StringLookup.getString(context, "common_text_pdf_markup")
            "other" -> StringLookup.getString(context, "common_text_other")
            else -> ""
        }
    }

    /**
     * Returns the longer description; all interview subtypes share one key, and "other" reuses the
     * label key common_text_other.
     */
    fun getTaskDescription(context: Any): String{
        return when(type){
            "birdsEye" -> StringLookup.getString(context, "common_msg_task_desc_birdsEye")
            "pcViewPlus" -> StringLookup.getString(context, "common_msg_task_desc_pcViewPlus")
            "interview" -> StringLookup.getString(context, "common_msg_task_desc_interview")
            "appTest" -> StringLookup.getString(context, "common_msg_task_desc_appTest")
            "mobileUX" -> StringLookup.getString(context, "common_msg_task_desc_mobileUX")
            "survey" -> StringLookup.getString(context, "common_msg_task_desc_survey")
            "pdfMarkup" -> StringLookup.getString(context, "common_msg_task_desc_pdfMarkup")
            "videoDiary" -> StringLookup.getString(context, "common_msg_task_desc_videoDiary")
            "other" -> StringLookup.getString(context, "common_text_other")
            else -> ""
        }
    }
}
