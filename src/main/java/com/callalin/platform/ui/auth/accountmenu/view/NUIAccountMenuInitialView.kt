/*
 * Builds the account menu panel that shows the current login type and the account action buttons.
 * The host calls setLoginType to fill in the title, the description, the login icon and the one
 * action button to show. It registers its callbacks through setOnClickListener and
 * setCloseButtonClickListener. Every click on the close button or an action button goes through
 * onSwallowClickListener, which picks one of the two stored callbacks by the clicked view's id.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.adapter.getUserNameAsLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.adapter.loginIconType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuInitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    /**
     * Callback for every routed click except the close button; the overridden setOnClickListener
     * fills it.
     */
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginTypeIcon: ImageView? = null
    private var accountMenuDescription: TextView? = null
    /**
     * Keeps references to the icon and description views for setLoginType, hides the back button
     * without removing its space, and sends close clicks to the shared router.
     */
    override fun initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type) as ImageView?
        accountMenuDescription = findViewById(R.id.account_menu_desc) as TextView?

        val backView = findViewById(R.id.backBtn) as View?
        backView?.visibility = INVISIBLE

        val closeView = findViewById(R.id.closeBtn) as View?
        closeView?.setOnClickListener(onSwallowClickListener)
    }

    /**
     * The loginType argument picks the guest or non-guest description, the icon and the button.
     * The non-guest description is built from the current session's own type instead.
     */
    fun setLoginType(loginType: Int) {
        val localizedContext = NUILocaleManager.localizedContext(context)
        val title = findViewById(R.id.title) as TextView?
        title?.text = localizedContext.getString(R.string.npres_account_menu_title)
        accountMenuDescription?.let{
            // Guest text is the formatted description followed on a new line by the guest-specific
            // line, with trimIndent applied to the joined result.
            it.text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                val desc = (String.format(
                    localizedContext.getString(R.string.npres_account_menu_desc),
                    getNameFromLoginType(localizedContext, loginType)
                ) + "\n" + localizedContext.getString(R.string.npres_account_menu_desc_guset)).trimIndent()
                // The text between the square brackets is shown in bold
                val start = desc.indexOf("[")
                // The bold range runs from the first "[" to the first "]" in the text after
                // formatting.
                val end = desc.indexOf("]")
                desc.toBoldSpannableString(start, end)
            } else {
                val session: NXToySession = NXToySessionManager.getInstance().getSession()
                // A missing display name becomes an empty string, so the indexOf calls below
                // always get a non-null value.
                val nickname: String = session.getDisplayName() ?: ""
                val loginTypeEnum = NXToyLoginType.convertIntLoginTypeToEnumLoginType(
                    session.getType()
                )
                val desc = getUserNameAsLoginTypeText(localizedContext, loginTypeEnum, nickname)
                // The nickname's first occurrence is bolded. For the text "Signed in as Alice"
                // with nickname "Alice", start is 13 and end is 18. An empty nickname gives the
                // empty range 0 to 0.
                val start = desc.indexOf(nickname)
                val end = desc.indexOf(nickname) + nickname.length
                desc.toBoldSpannableString(start, end)
            }
        }

        val iconResource: Int = loginIconType(loginType)
        // Only a positive resource id is applied, so any other value leaves the icon the layout
        // already shows.
        if (iconResource > 0) {
            loginTypeIcon?.setImageResource(iconResource)
        }

        // The sign-out button appears only for non-guest users in the arena environment. Otherwise
        // the link-account button appears, labelled "link" for guests and "change" for other
        // users. The method never changes the visibility of the button it doesn't pick.
        if (NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment && loginType != NXToyLoginType.LoginTypeGuest.value) {
            findViewById<Button?>(R.id.account_menu_sign_out_btn)?.apply {
                text = localizedContext.getString(R.string.npres_auth_arena_account_menu_logout_button_text)
                visibility = VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        } else {
            findViewById<Button?>(R.id.account_menu_etc_link_account_btn)?.apply {
                text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                    localizedContext.getString(R.string.npres_account_menu_link_account_btn)
                } else {
                    localizedContext.getString(R.string.npres_account_menu_change_account_btn)
                }
                visibility = VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        }
    }

    /**
     * Stores the listener rather than attaching it to this layout, so it receives only clicks that
     * the router passes on, with the clicked view as the argument.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this@NUIAccountMenuInitialView.buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        this@NUIAccountMenuInitialView.closeButtonClickListener = listener
    }

    /**
     * Routes by view id. The close button goes to the close callback and any other view goes to
     * buttonClickListener, so that callback must check the view id to tell the buttons apart. A
     * callback that is still null makes the click do nothing.
     */
    val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
                else -> buttonClickListener?.onClick(view)
            }
        }
    }
}
