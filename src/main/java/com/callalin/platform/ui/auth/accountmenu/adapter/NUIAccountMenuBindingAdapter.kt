/*
 * Turns an integer login type and a beanfun-binding flag into account-menu UI state through
 * data-binding adapters: which provider icon an ImageView shows, whether two buttons show, and the
 * bolded account line in a TextView. Each adapter first converts the integer with
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType and then looks the result up in one of three
 * plain mapping functions: drawable ids, provider names, or "signed in as" style templates. The
 * text adapter also reads the current display name from the NXToySessionManager singleton. The
 * three mappings cover different sets of types, so a type can have a name but no icon, or no text
 * at all.
 */
package com.callalin.platform.ui.auth.accountmenu.adapter

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyLoginType.convertIntLoginTypeToEnumLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Maps a raw login type to a drawable id, or to -1 when the type has no icon here. Kakao, MapleId
 * and PlayPark have names in getNameFromLoginType but fall through to -1.
 */
fun loginIconType(loginType: Int): Int {
    val loginTypeEnum = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
    // -1 is the "no icon" sentinel that setLoginTypeIcon tests for.
    var loginTypeIcInt = -1
    when (loginTypeEnum) {
        NXToyLoginType.LoginTypeFaceBook -> loginTypeIcInt =
            R.drawable.ic_account_facebook

        NXToyLoginType.LoginTypeEmail -> loginTypeIcInt =
            R.drawable.ic_account_email

        NXToyLoginType.LoginTypeGoogle -> loginTypeIcInt =
            R.drawable.ic_account_google

        NXToyLoginType.LoginTypeApple -> loginTypeIcInt =
            R.drawable.ic_account_apple

        NXToyLoginType.LoginTypeTwitter -> loginTypeIcInt =
            R.drawable.ic_account_x

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> loginTypeIcInt =
            R.drawable.ic_account_naver

        NXToyLoginType.LoginTypeLine -> loginTypeIcInt =
            R.drawable.ic_account_line

        // All four NX variants share one icon, just as they share one name in
        // getNameFromLoginType.
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXNet -> {
            loginTypeIcInt = R.drawable.ic_account_nexon
        }

        // PlayNow and Guest share the guest icon.
        NXToyLoginType.LoginTypePlayNow, NXToyLoginType.LoginTypeGuest -> {
            loginTypeIcInt = R.drawable.ic_account_guest
        }

        NXToyLoginType.LoginTypeGameCenter -> {
            loginTypeIcInt = R.drawable.ic_account_playgame
        }

        NXToyLoginType.LoginTypeBeanfun -> {
            loginTypeIcInt = R.drawable.ic_account_gamania
        }

        else -> {}
    }
    return loginTypeIcInt
}

/**
 * Data binding calls this only when both attributes are set on the button. The login type value is
 * bound but not read, so visibility depends only on the binding flag.
 */
@BindingAdapter(value = ["gamaniaLinkAccountButtonVisibility", "isBindBeanfunAccount"], requireAll = true)
fun setLinkAccountButtonVisibility(button: Button, loginType: Int, isBindBeanfunAccount: Boolean) {
    button.visibility = if (isBindBeanfunAccount) View.GONE else View.VISIBLE
}

@BindingAdapter(value = ["gamaniaChangeAccountButtonVisibility", "isBindBeanfunAccount"], requireAll = true)
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBindBeanfunAccount: Boolean) {
    // Every non-guest login type keeps this button visible, whatever the binding flag is.
    if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        // Guest accounts only show the button once bound to a beanfun account
        button.visibility = if (isBindBeanfunAccount) View.VISIBLE else View.GONE
    } else {
        button.visibility = View.VISIBLE
    }
}

/**
 * Reuses the attribute name gamaniaLoginType from setLoginTypeText; the view type decides which
 * adapter runs.
 */
@BindingAdapter("gamaniaLoginType")
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val loginTypeIcInt = loginIconType(loginType)
    // An unmapped type returns -1 and is skipped, so the ImageView keeps whatever image it already
    // had, such as one set in the layout.
    if (loginTypeIcInt > 0) {
        imageView.setImageResource(loginTypeIcInt)
    }
}

/**
 * Builds a two-part or single-line account text and bolds one span of it. Only the last branch
 * reads isBindBeanfunAccount.
 */
@BindingAdapter(value = ["gamaniaLoginType", "isBindBeanfunAccount"], requireAll = true)
fun setLoginTypeText(textView: TextView, loginType: Int, isBindBeanfunAccount: Boolean) {
    val context = textView.context
    // Every string lookup below goes through this localized context, not the view's own context.
    val localeContext = NUILocaleManager.localizedContext(context)

    // The guest text formats the provider name into a template. The bold range is not found from
    // the name; it runs from the first '[' to the first ']' of the formatted first line.
    if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        val displayName = String.format(
            localeContext.getString(R.string.npres_account_menu_desc),
            getNameFromLoginType(localeContext, loginType)
        )
        // This guest-only line is added after a newline and is never bolded.
        val description = localeContext.getString(R.string.npres_account_menu_desc_guset)
        val account = "$displayName\n$description"

        // The indices come from displayName, but the first line of account is exactly displayName,
        // so they also fit the combined string.
        val itemTypeTextBold: Spannable = account.toBoldSpannableString(
            start = displayName.indexOf("["),
            end = displayName.indexOf("]")
        )

        // set output
        textView.text = itemTypeTextBold
    } else if (loginType == NXToyLoginType.LoginTypeBeanfun.value) {

        // A null session display name becomes "", which later gives an empty bold range at index
        // 0.
        val displayName: String = NXToySessionManager.getInstance().session.displayName ?: ""
        // In this branch the login type is always Beanfun, so this picks the beanfun template.
        val sessionNXToyLoginType = convertIntLoginTypeToEnumLoginType(loginType)
        val userNameAsLoginType = getUserNameAsLoginTypeText(
            localizedContext = localeContext,
            loginType = sessionNXToyLoginType,
            userName = displayName
        )

        // The first match of the user name marks the bold span. For "Signed in as abc" with name
        // "abc", the span is 13 to 16.
        val itemTypeTextBold: Spannable = userNameAsLoginType.toBoldSpannableString(
            start = userNameAsLoginType.indexOf(displayName),
            end = userNameAsLoginType.indexOf(displayName) + displayName.length
        )

        // set output
        textView.text = itemTypeTextBold
    } else {
        // Covers every type other than Guest and Beanfun, including types with no template, which
        // yield "".
        val displayName: String = NXToySessionManager.getInstance().session.displayName ?: ""
        // When bound, the user name comes first, so the bold span starts at 0. The second line
        // names the original provider inside the "already bound" template.
        val account: String = if (isBindBeanfunAccount) {
            val description = String.format(
                localeContext.getString(R.string.npres_account_already_bind_to_beanfun),
                getNameFromLoginType(localeContext, loginType)
            )
            "$displayName\n$description"
        } else {
            // When not bound, the provider's own template embeds the user name wherever the
            // template places it.
            val sessionNXToyLoginType = convertIntLoginTypeToEnumLoginType(loginType)
            getUserNameAsLoginTypeText(
                localizedContext = localeContext,
                loginType = sessionNXToyLoginType,
                userName = displayName
            )
        }
        // If the account text is "" because the type has no template, indexOf gives -1 for a
        // non-empty name.
        val itemTypeTextBold: Spannable = account.toBoldSpannableString(
            start = account.indexOf(displayName),
            end = account.indexOf(displayName) + displayName.length
        )

        // set output
        textView.text = itemTypeTextBold
    }
}

/**
 * Returns the localized button label for a provider, or "" for unmapped types such as PlayNow.
 */
fun getNameFromLoginType(localizedContext: Context, loginType: Int): String {
    val enumLoginType = convertIntLoginTypeToEnumLoginType(loginType)
    return when (enumLoginType) {
        NXToyLoginType.LoginTypeLine -> localizedContext.getString(R.string.nplogin_type_line_btn)
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.nplogin_type_guest_btn)
        NXToyLoginType.LoginTypeApple -> localizedContext.getString(R.string.nplogin_type_apple_signin_btn)
        NXToyLoginType.LoginTypeFaceBook -> localizedContext.getString(R.string.nplogin_type_facebook_btn)
        NXToyLoginType.LoginTypeKakao -> localizedContext.getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> localizedContext.getString(R.string.nplogin_type_naver_btn)
        NXToyLoginType.LoginTypeEmail -> localizedContext.getString(R.string.nplogin_type_email_btn)
        NXToyLoginType.LoginTypeGoogle -> localizedContext.getString(R.string.nplogin_type_gplus_btn)
        NXToyLoginType.LoginTypeGameCenter -> localizedContext.getString(R.string.nplogin_type_gamecenter_btn)
        NXToyLoginType.LoginTypeTwitter -> localizedContext.getString(R.string.nplogin_type_twitter_btn)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXNet -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }

        NXToyLoginType.LoginTypeMapleId -> localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> localizedContext.getString(R.string.nplogin_type_playpark_btn)
        NXToyLoginType.LoginTypeBeanfun -> localizedContext.getString(R.string.nplogin_type_beanfun_btn)
        else -> ""
    }
}

/**
 * Fills the provider's template with userName using String.format, which takes the JVM default
 * locale, not the localized context. Types with no case return "".
 */
fun getUserNameAsLoginTypeText(
    localizedContext: Context,
    loginType: NXToyLoginType,
    userName: String
): String {
    return when (loginType) {
        NXToyLoginType.LoginTypeLine -> localizedContext.getString(R.string.nplogin_login_text_msg_line).let {
            String.format(format = it, userName)
        }

        NXToyLoginType.LoginTypePlayNow -> localizedContext.getString(R.string.nplogin_login_text_msg_playnow)
            .let {
                String.format(format = it, userName)
            }

        // The guest text is the raw template, and userName is not substituted.
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.nplogin_login_text_msg_guest)

        NXToyLoginType.LoginTypeApple -> localizedContext.getString(R.string.nplogin_login_text_msg_apple)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeFaceBook -> localizedContext.getString(R.string.nplogin_login_text_msg_facebook)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> localizedContext.getString(R.string.nplogin_login_text_msg_naver)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeEmail -> localizedContext.getString(R.string.nplogin_login_text_msg_email)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeGoogle -> localizedContext.getString(R.string.nplogin_login_text_msg_google)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeGameCenter -> localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeTwitter -> localizedContext.getString(R.string.nplogin_login_text_msg_twitter)
            .let {
                String.format(format = it, userName)
            }

        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXNet -> {
            localizedContext.getString(R.string.nplogin_login_text_msg_nxcom).let {
                String.format(format = it, userName)
            }
        }

        // Arena picks between two templates from shared preferences.
        NXToyLoginType.LoginTypeNXArena -> {
            NXToyCommonPreferenceController.getInstance().let {
                val useMapleIdForJP = it.useArenaCSByRegion
                val initCountryFlag = it.initCountryFlag
                // Needs both the region flag and a country flag equal to "JP". A null or other
                // country falls back to the nxcom template that NXCom, NXJapan and NXNet also use.
                if (useMapleIdForJP && "JP" == initCountryFlag) {
                    localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp).let { origin ->
                        String.format(format = origin, userName)
                    }
                } else {
                    localizedContext.getString(R.string.nplogin_login_text_msg_nxcom).let {
                        String.format(format = it, userName)
                    }
                }
            }
        }

        // Beanfun text is reached both from the Beanfun branch of setLoginTypeText and from
        // unbound types whose integer maps to Beanfun.
        NXToyLoginType.LoginTypeBeanfun -> localizedContext.getString(R.string.nplogin_login_text_msg_beanfun)
            .let {
                String.format(format = it, userName)
            }

        else -> ""
    }
}
