/*
 * Shows the account-change menu: a localized title and description, a grid of login options built
 * from a membership list, an optional single-column option list with a divider, a terms and
 * privacy block, and a login history button. The host sets the listeners, the membership list and
 * formerLoginType, then calls updateMembershipUI. That call needs setMembershipList to have run
 * first, because membershipList is lateinit. Clicks from the header buttons and from both list
 * adapters all pass through one internal listener, which routes them by view id to the close,
 * login-history or general listener the host supplied.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.loginselector.view.NUITermsPrivacyPolicyView
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.util.NUIColorSystem
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getCurrentColorSystem
import kotlin.jvm.JvmOverloads

internal class NUIAccountMenuChangeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attributeSet, defStyleAttr), NUIAccountMenuOnClickListener {

    /**
     * Set by the host through the setters below and read only when onSwallowClickListener routes a
     * click; while one is null, its clicks are dropped.
     */
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null
    private var buttonClickListener: OnClickListener? = null

    private lateinit var membershipList: List<Int>

    /**
     * Given to the grid adapter only when that adapter is first created in updateMembershipUI, so
     * it must be set before the first call.
     */
    var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    private var loginTitleImageView: ImageView? = null
    private var accountMenuLinkAccountDesc: TextView? = null
    private var btnLoginHistory: ImageButton? = null

    /**
     * Back, close and login history all share onSwallowClickListener, so each click is routed by
     * view id rather than by a listener on each button.
     */
    override fun initView() {
        loginTitleImageView = findViewById(R.id.account_menu_selector_title_image)
        accountMenuLinkAccountDesc = findViewById(R.id.account_menu_link_account_desc)
        findViewById<View>(R.id.backBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        btnLoginHistory = findViewById<ImageButton>(R.id.btnLoginHistory)?.apply {
            setOnClickListener(onSwallowClickListener)
        }
    }

    fun setAccountDescription(loginType: Int) {
        val context = NUILocaleManager.localizedContext(context)
        findViewById<TextView>(R.id.title)?.apply {
            text = context.getString(R.string.npres_account_menu_title)
        }
        // Only a guest login gets the guest text; game center and every other type, for example
        // LoginTypeNotLogined, get the common text.
        accountMenuLinkAccountDesc?.text = when (loginType) {
            NXToyLoginType.LoginTypeGameCenter.value ->
                context.getString(R.string.npres_account_menu_link_account_common)

            NXToyLoginType.LoginTypeGuest.value ->
                context.getString(R.string.npres_account_menu_link_account_guest)

            else -> {
                context.getString(R.string.npres_account_menu_link_account_common)
            }
        }
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        this.closeButtonClickListener = listener
    }

    fun setLoginHistoryButtonToRight() {
        // The as? cast leaves everything unchanged when the params are not ConstraintLayout
        // params; otherwise the start constraint is cleared and the end is tied to the parent,
        // which places the button at the end edge.
        val layoutParams = btnLoginHistory?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.apply {
            startToStart = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    fun setLoginHistoryClickListener(loginHistoryClickListener: OnClickListener?) {
        this.loginHistoryClickListener = loginHistoryClickListener
    }

    /**
     * A null list is stored as an empty list, which hides the separate option list and the divider
     * in updateMembershipUI.
     */
    fun setMembershipList(membershipList: List<Int>?) {
        ToyLog.d("setMembershipList :$membershipList")
        if (membershipList == null) {
            ToyLog.d("membershipList is null")
        }
        this.membershipList = membershipList ?: ArrayList()
    }

    /**
     * Overrides View.setOnClickListener without calling super, so this layout itself handles no
     * clicks; the listener only receives clicks routed from child buttons and list items.
     */
    override fun setOnClickListener(buttonClickListener: OnClickListener?) {
        this.buttonClickListener = buttonClickListener
    }

    /**
     * The text colour flag is true only when the current colour system is LIGHT; show() runs only
     * when the terms view exists in the layout.
     */
    fun setTermsAndPrivacyPolicy(listener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.account_menu_change_terms_policy_layout)?.apply {
            setTextColorByUI(getCurrentColorSystem(this.context) == NUIColorSystem.LIGHT)
            setButtonClickListener(listener)
        }?.show()
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    /**
     * Portrait gives one grid column and any other orientation gives two, so landscape shows two
     * options per row.
     */
    fun updateMembershipUI(context: Context) {
        val orientation = getOrientation(context)
        findViewById<RecyclerView>(R.id.midContainer)?.run {
            layoutManager =
                GridLayoutManager(context, if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.account_menu_change_button_top_margin)
            }
            // The adapter and its spacing decoration are created only on the first call, with a
            // copy of membershipList taken at that moment; later calls only refresh that adapter,
            // so decorations do not pile up on repeated calls.
            adapter?.notifyDataSetChanged() ?: run {
                adapter = NUILoginViewAdapter(
                    membershipList.toMutableList(),
                    formerLoginType,
                    onSwallowClickListener,
                    NXPService.getAuthenticationEnvironment()
                )
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
        }

        findViewById<RecyclerView>(R.id.nexonPlayContainer)?.run {
            // This list and the divider below use the same membership check, so they are always
            // shown or hidden together.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = View.VISIBLE
                layoutManager = GridLayoutManager(context, 1)
                adapter?.notifyDataSetChanged() ?: run {
                    adapter = NUILoginWithNexonPlayViewAdapter(onSwallowClickListener)
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                visibility = View.GONE
            }
        }

        findViewById<ConstraintLayout>(R.id.divider_layout)?.run {
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin)
                    bottomMargin = resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin)
                }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Any click that is neither close nor login history, including the back button and items from
     * both adapters, goes to buttonClickListener.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
                R.id.btnLoginHistory -> loginHistoryClickListener?.onClick(view)
                else -> buttonClickListener?.onClick(view)
            }
        }
    }
}
