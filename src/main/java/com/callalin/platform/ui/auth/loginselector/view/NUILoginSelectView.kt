/*
 * Builds a login selection screen with a grid of login buttons generated from a list of login type
 * values. A second, single-column list and a divider appear only when that list includes
 * LoginTypeNexonPlay, alongside title, description, history, close and terms controls. One shared
 * click listener routes every click by view id to listeners the host registers. Hosts set the
 * membership list and formerLoginType before updateMembershipUI, which creates the adapters on its
 * first call and afterwards only notifies them.
 */
package com.callalin.platform.ui.auth.loginselector.view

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
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout

class NUILoginSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds NXToyLoginType values. While it is empty, updateMembershipUI builds an empty grid and
     * hides the second list and the divider.
     */
    private var membershipList: List<Int> = listOf()
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null
    private var loginButtonClickListener: NUILoginButtonClickListener? = null
    private var loginSelectLayout: ConstraintLayout? = null
    private var loginTitleImageView: ImageView? = null
    private var loginTitleTextView: TextView? = null
    private var loginDescriptionTextView: TextView? = null
    private var btnLoginHistory: ImageButton? = null
    /**
     * Read only when the main grid adapter is first created, so changing it later does not reach
     * an existing adapter.
     */
    var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value

    /**
     * Shared by the close button, the history button and every login button the adapters create.
     * Dispatch depends on each view's id, so adapter buttons must use login_button.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when(view.id) {
                R.id.login_button -> if (loginButtonClickListener != null) {
                    // The button's tag, converted to text, tells the host which login option was
                    // pressed.
                    loginButtonClickListener!!.onClick(view.tag.toString())
                }
                R.id.closeBtn     -> closeButtonClickListener?.onClick(view)
                R.id.btnLoginHistory -> loginHistoryClickListener?.onClick(view)
            }
        }
    }

    /**
     * Caches views by id. Any view missing from the layout stays null, and the setters then
     * silently do nothing because they use safe calls.
     */
    protected override fun initView() {
        loginSelectLayout = findViewById(R.id.loginSelectLayout)
        loginTitleImageView = findViewById(R.id.login_title_image)
        loginTitleTextView = findViewById(R.id.tvLoginTitleArea)
        loginDescriptionTextView = findViewById(R.id.tvMessageArea)

        btnLoginHistory = findViewById(R.id.btnLoginHistory)
        btnLoginHistory?.setOnClickListener(onSwallowClickListener)

        // The close button is not kept in a field; only its click routing is set up here.
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)

    }

    fun setDescriptionText(text: String?) {
        loginDescriptionTextView?.text = text
    }

    /**
     * 로그인 히스토리 버튼을 왼쪽 정렬에서 오른쪽으로 설정합니다.
     */
    fun setLoginHistoryButtonToRight() {

        // Takes effect only when the button's params are ConstraintLayout params; any other params
        // type leaves the button where it was.
        btnLoginHistory?.layoutParams?.let { layoutParams ->
            if (layoutParams is ConstraintLayout.LayoutParams) {
                with(layoutParams) {
                    // The left anchor is removed so it does not compete with the new
                    // right-to-parent anchor.
                    leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
        }

    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }


    fun setLoginSelectLayoutVisibility(visibility: Int) {
        loginSelectLayout?.visibility = visibility
    }

    /**
     * LoginSelector 에서 지원하는 멤버십 리스트
     *
     * @property membershipList List<NXToyLoginType.value>
     */
    fun setMembershipList(membershipList: List<Int>) {
        ToyLog.d("setMembershipList :${membershipList}")
        // An empty list is only logged; it is still stored below.
        if(membershipList.isEmpty()) ToyLog.d("membershipList is null")

        // Nothing is redrawn here; the new list is used on the next updateMembershipUI call.
        this.membershipList = membershipList
    }


    fun setOnCloseButtonClickListener(listener: OnClickListener?) {
        // Passing null makes close clicks do nothing, since dispatch uses a safe call.
        closeButtonClickListener = listener
    }

    fun setOnHistoryRequestClickListener(listener: OnClickListener?) {
        loginHistoryClickListener = listener
    }

    fun setOnLoginButtonClickListener(listener: NUILoginButtonClickListener?) {
        // Passing null makes login button clicks do nothing, because dispatch checks for null
        // first.
        loginButtonClickListener = listener
    }

    fun setTermsAndPrivacyPolicy(listener: OnClickListener?) {
        // The terms view is looked up on each call. If it is absent, no listener, color or
        // visibility change is applied.
        findViewById<NUITermsPrivacyPolicyView>(R.id.login_selector_terms_policy_layout)?.let {
            it.setButtonClickListener(listener)
            it.setTextColor(it.resources.getColor(R.color.toy_theme_light_onPrimary));
            it.show()
        }
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    fun setTitleText(text: String?) {
        loginTitleTextView?.text = text
    }

    fun setTitleTextVisibility(visibility: Int) {
        loginTitleTextView?.visibility = visibility
    }

    fun updateMembershipUI(context: Context) {
        val orientation = getOrientation(context)
        findViewById<RecyclerView?>(R.id.midContainer)?.let { recyclerView ->

            // 세로 모드가 아니면 2열로 표시
            val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2
            // The layout manager is replaced on every call, so a rotation followed by another call
            // picks up the new column count.
            recyclerView.layoutManager = GridLayoutManager(context, spanCount)

            (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin =
                    recyclerView.resources.getDimensionPixelSize(R.dimen.login_selector_scroll_margin_top)
            }
            // An existing adapter is only notified, so the copy of membershipList it was built
            // with is kept.
            recyclerView.adapter?.let {
                it.notifyDataSetChanged()
            } ?: run {

                // Receives a copy of membershipList taken now, together with formerLoginType and
                // the shared click listener.
                recyclerView.adapter = NUILoginViewAdapter(
                    membershipList.toMutableList(), formerLoginType, onSwallowClickListener, NXPService.getAuthenticationEnvironment()
                )
                // Spacing is added only when the adapter is created, so repeated calls do not
                // stack decorations.
                recyclerView.addItemDecoration(NUIGridSpacingItemDecoration(context = context))
            }
        }

        findViewById<RecyclerView?>(R.id.nexonPlayContainer)?.let {
            // For example, a list holding LoginTypeNexonPlay's value shows this list, while a list
            // without it sets GONE so it takes no space.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                it.visibility = View.VISIBLE
                // Always one column, whatever the orientation.
                it.layoutManager = GridLayoutManager(context, 1)
                it.adapter?.apply {
                    notifyDataSetChanged()
                } ?: run {

                    // This adapter receives only the click listener, not the membership list.
                    it.adapter = NUILoginWithNexonPlayViewAdapter(
                        onSwallowClickListener
                    )

                    it.addItemDecoration(NUIGridSpacingItemDecoration(context = context))
                }
            } else {
                it.visibility = View.GONE
            }
        }

        findViewById<ConstraintLayout?>(R.id.divider_layout)?.let {
            // Uses the same condition as the second list, so the divider appears and disappears
            // together with it.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (it.layoutParams as? MarginLayoutParams)?.let { params ->
                    params.topMargin = it.resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                    // The same dimension sets both the top and bottom margins.
                    params.bottomMargin = it.resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                }
                it.findViewById<TextView?>(R.id.or_text)?.let { textView ->
                    textView.setTextColor(textView.resources.getColor(R.color.toy_theme_light_onPrimary))
                }
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the string form of the pressed login button's tag.
     */
    interface NUILoginButtonClickListener {
        fun onClick(tag: String)
    }

}
