/*
 * Holds shared string identifiers and integer codes. They cover question types, invitation and
 * action names, keys for display attributes, string resource names and project types. They are
 * reached through the companion, so no instance is needed; ModelFactory.createOpenEnd, for
 * example, reads OPEN_END_TYPE.
 */
package io.lorralor.sharedmodule.model

/**
 * Shared constants for KMM project
 */
class SharedConstants {
    companion object {
        // API base URL
        val baseUrl: String
            get() = "https://api.survey-app.example"
        
        // Question Types
        const val OTHER_TYPE = "other"
        
        /**
         * ModelFactory.createOpenEnd sets OPEN_END_TYPE as the type of the question it builds.
         */
        const val MULTIPLE_CHOICE_TYPE = "multipleChoice"
        const val OPEN_END_TYPE = "openEnd"

        /**
         * Ordering, scale and grid question types.
         */
        const val RANK_ORDER_TYPE = "rankOrder"
        const val IMAGE_RANK_ORDER_TYPE = "imageRankOrder"
        const val RANGE_TYPE = "range"
        const val LIKERT_TYPE = "likert"
        const val SMILEY_TYPE = "smiley"
        const val GRID_TYPE = "grid"

        /**
         * Question types that collect media from the respondent.
         */
        const val IMAGE_UPLOAD_TYPE = "imageUpload"
        const val VIDEO_TYPE = "video"
        const val VOICE_TYPE = "voice"

        const val FILL_BLANK_TYPE = "fillBlank"

        const val INFO_TYPE = "info"

        /**
         * Four distinct integer codes; the first three are consecutive and the fourth is not.
         */
        const val CODE_PRIMARY = 99921
        const val CODE_SECONDARY = 99922
        const val CODE_TERTIARY = 99923
        const val CODE_QUATERNARY = 23456

        /**
         * Names for invitation, sharing and referral kinds.
         */
        const val BYOU_PUBLIC_ACTION = "byouPublic"
        const val APPLICATION_INVITATION = "applicationInvitation"
        const val PARTICIPATION_INVITATION = "participationInvitation"
        const val INTERVIEW_INVITATION = "interviewInvitation"
        const val PARTICIPATION_INVITATION_ALL = "participationInvitationAll"
        const val SHARED_TASK = "sharedTask"
        const val ADMIN_SHARED_GIG = "adminSharedGig"
        const val REFERRAL_CODE = "referralCode"

        /**
         * Action values and map keys are interleaved here. Names ending in _ACTION are actions and
         * names ending in _KEY are keys. INTERVIEW_ACTION has the same string as INTERVIEW_TYPE.
         */
        const val ACCEPT_ACTION = "accept"
        const val TITLE_KEY = "title"
        const val APPLY_ACTION = "apply"
        const val ENABLED_KEY = "enabled"
        const val PUBLIC_ACCEPT_ACTION = "publicAccept"
        const val TEXT_COLOR_KEY = "textColor"
        const val INTERVIEW_ACTION = "interview"
        const val BG_COLOR_KEY = "bgColor"

        const val STATUS_KEY = "statusString"
        const val THEME_COLOR_KEY = "themeColor"
        const val IMPORTANCE_KEY = "importance"
        /**
         * These are resource names in the common_text_ form, the same form ModelFactory passes to
         * StringLookup.getString.
         */
        const val TEXT_ACTION_REQUIRED = "common_text_action_required"
        const val TEXT_JOIN_INTERVIEW_NOW = "common_text_join_interview_now"
        const val TEXT_PROJECT_INVITATION = "common_text_project_invitation"
        const val TEXT_UPCOMING_INTERVIEWS = "common_text_upcoming_interviews"
        const val TEXT_NEW_ANNOUNCEMENT = "common_text_new_announcement"
        const val TEXT_RATE_EXPERIENCE = "common_text_rate_your_experience"
        const val TEXT_APP_TEST = "common_text_app_test"
        const val TEXT_SUSPENDED = "common_text_suspended"
        const val TEXT_NO_EVENT = "common_text_no_event"
        const val TEXT_NEW_SURVEY = "common_text_new_survey"

        
        /**
         * Project type identifiers.
         */
        const val INTERVIEW_TYPE = "interview"
        const val SURVEY_TYPE = "survey"
        const val APP_TEST_TYPE = "appTest"
        const val BIRDS_EYE_TYPE = "birdsEye"
        const val PC_VIEW_PLUS_TYPE = "pcViewPlus"
        const val MOBILE_UX_TYPE = "mobileUX"
        const val VIDEO_DIARY_TYPE = "videoDiary"
        const val PDF_MARKUP_TYPE = "pdfMarkup"
    }
}
