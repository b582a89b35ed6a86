/*
 * Helpers that map an integer login type to the label and background drawable of its sign-in
 * button, ask the platform autofill service to save entered credentials, and pick the effective
 * screen orientation for the login layout. The integer is first converted to the NXToyLoginType
 * enum, and types with no branch yield an empty string or -1 instead of throwing. getOrientation
 * is shared with NUIGridSpacingItemDecoration so the column count and spacing follow the same
 * rule.
 */
package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.autofill.AutofillManager
import androidx.annotation.RequiresApi
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Strings come from the context returned by NUILocaleManager.localizedContext, not from the passed
 * context directly.
 */
fun getLoginButtonDisplayText(context: Context, loginType: Int): String {
    val localizedContext = NUILocaleManager.localizedContext(context)

    // Any type without a branch, including unknown integers, returns an empty label.
    return when(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeApple -> localizedContext.getString(R.string.npres_sign_in_apple)
        NXToyLoginType.LoginTypeFaceBook -> localizedContext.getString(R.string.npres_sign_in_facebook)
        NXToyLoginType.LoginTypeGoogle -> localizedContext.getString(R.string.npres_sign_in_google)
        NXToyLoginType.LoginTypeTwitter -> localizedContext.getString(R.string.npres_sign_in_twitter)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXNet, NXToyLoginType.LoginTypeNXJapan -> localizedContext.getString(R.string.npres_sign_in_nexon)
        // Arena accounts get the Japan label only when the shared preferences both enable
        // region-based Arena handling and hold the country flag JP; otherwise they fall back to
        // the generic Nexon label.
        NXToyLoginType.LoginTypeNXArena ->
        {
            val nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = nxToyCommonPreferenceController.useArenaCSByRegion
            val initCountryFlag = nxToyCommonPreferenceController.initCountryFlag
            if (useArenaCSByRegion && ("JP" == initCountryFlag)) localizedContext.getString(R.string.npres_sign_in_arena_jp)
            else
                localizedContext.getString(R.string.npres_sign_in_nexon)
        }
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> localizedContext.getString(
            R.string.npres_sign_in_naver
        )
        NXToyLoginType.LoginTypeLine -> localizedContext.getString(R.string.npres_sign_in_line)
        NXToyLoginType.LoginTypeEmail -> localizedContext.getString(R.string.npres_sign_in_email)
        NXToyLoginType.LoginTypeBeanfun -> localizedContext.getString(R.string.npres_sign_in_gamania)
        NXToyLoginType.LoginTypeNexonPlay -> localizedContext.getString(R.string.npres_sign_in_nexonplay)
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.npres_sign_in_guest)
        NXToyLoginType.LoginTypeGameCenter -> localizedContext.getString(R.string.npres_sign_in_gamecenter)
        NXToyLoginType.LoginTypeKakao -> localizedContext.getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> localizedContext.getString(R.string.nplogin_type_playpark_btn)
        else -> ""
    }
}

/**
 * Kakao, MapleId and PlayPark have labels above but no branch here, so they, like unknown types,
 * return -1, and callers must check for it before using the value as a drawable.
 */
fun getLoginSelectorResourceId(loginType: Int): Int {
    return when(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeApple -> R.drawable.bg_signin_apple_light
        NXToyLoginType.LoginTypeFaceBook -> R.drawable.bg_signin_facebook_light
        NXToyLoginType.LoginTypeGoogle -> R.drawable.bg_signin_google_light
        NXToyLoginType.LoginTypeTwitter -> R.drawable.bg_signin_x_light
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXNet, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXArena -> R.drawable.bg_signin_nexon_light
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.bg_signin_naver_light
        NXToyLoginType.LoginTypeLine -> R.drawable.bg_signin_line_light
        NXToyLoginType.LoginTypeEmail -> R.drawable.bg_signin_email_light
        NXToyLoginType.LoginTypeBeanfun -> R.drawable.bg_signin_gamania_light
        NXToyLoginType.LoginTypeNexonPlay -> R.drawable.bg_signin_nexonplay_light
        NXToyLoginType.LoginTypeGuest -> R.drawable.bg_signin_guest_light
        NXToyLoginType.LoginTypeGameCenter -> R.drawable.bg_signin_playgame_light
        else -> -1
    }
}

/**
 * Calls AutofillManager.commit so the autofill service can offer to save the values typed into the
 * current fields; when the system returns no manager, nothing happens.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun saveAccountInfoToAutofillService(activity: Activity) {
    val afm = activity.getSystemService(AutofillManager::class.java)
    afm?.commit()
}

/**
 * Starts from the configuration's orientation but reports portrait whenever the display is
 * narrower than two button widths. Example: a 1000 px wide landscape screen with 540 px buttons
 * needs 1080 px, so it counts as portrait and shows one column.
 */
fun getOrientation(
    context: Context
): Int {
    var orientation = context.resources.configuration.orientation
    //with a width too small to display 2 buttons
    if (context.resources.displayMetrics.widthPixels
        < context.resources.getDimensionPixelSize(R.dimen.login_selector_login_button_width) * NUIGridSpacingItemDecoration.LANDSCAPE_SPAN_COUNT
    ) {
        orientation = Configuration.ORIENTATION_PORTRAIT
    }
    return orientation
}
