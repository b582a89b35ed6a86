/*
 * Builds the "Play Now" account menu panel. It fills its texts and wires its buttons once in
 * initView, then adjusts its layout to the current orientation through onConfigurationChanged.
 * initView calls onConfigurationChanged itself, and a host can call it again later. Clicks go
 * through onSwallowClickListener, which passes close clicks to the close callback and all other
 * clicks to the general callback.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuPlayNowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    /**
     * Hides the back button, connects the close and link-account buttons to the router, fills the
     * texts, and applies the orientation-dependent layout.
     */
    override fun initView() {
        val localizedContext = NUILocaleManager.localizedContext(context)
        val backView = findViewById(R.id.backBtn) as View?
        backView?.visibility = INVISIBLE

        val closeView = findViewById(R.id.closeBtn) as View?
        closeView?.setOnClickListener(onSwallowClickListener)

        val title = findViewById(R.id.title) as TextView?
        title?.let {
            val titleText = localizedContext.getString(R.string.npres_account_menu_title)
            // An empty localized title leaves the layout's existing title text in place.
            if (NXStringUtil.isNotEmpty(titleText)) {
                it.text = titleText
            }
        }

        findViewById<TextView?>(R.id.account_menu_play_now_description)?.apply {
            val playNow = localizedContext.getString(R.string.npres_account_menu_play_now_description)
            val desc = String.format(playNow, "Play Now")
            // "Play Now" is shown in bold
            val start = desc.indexOf("Play Now")
            // 8 is the length of "Play Now". For the text "Tap Play Now to start", start is 4 and
            // end is 12.
            val end = desc.indexOf("Play Now") + 8
            text = desc.toBoldSpannableString(start, end)
        }

        // The only action button on this panel. Its click reaches buttonClickListener, with the
        // clicked view passed along.
        findViewById<Button?>(R.id.account_menu_playnow_change_account)?.apply {
            val linkAccountTxt = localizedContext.getString(R.string.npres_account_menu_link_account_btn)
            text = linkAccountTxt
            setOnClickListener(onSwallowClickListener)
        }

        // Runs the layout adjustment once at setup, so the first display already matches the
        // current orientation.
        onConfigurationChanged(context)
    }

    /**
     * Takes a Context rather than a Configuration, so it overloads the framework's
     * onConfigurationChanged instead of overriding it. The margin dimension is read again from
     * resources on each call.
     */
    fun onConfigurationChanged(context: Context) {
        findViewById<View>(R.id.account_menu_top_separator)?.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                val topSeparatorMarginBottom = resources
                    .getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom)
                it.bottomMargin = topSeparatorMarginBottom
            }
        }


        findViewById<LinearLayout?>(R.id.account_menu_play_now_contents_layout)?.apply {
            layoutParams?.let {
                // In portrait the contents layout is as tall as its content. In any other
                // orientation it fills its parent. The orientation comes from the context passed
                // in.
                it.height =
                    if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Keeps the listener for the router instead of making this layout clickable.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this@NUIAccountMenuPlayNowView.buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        this@NUIAccountMenuPlayNowView.closeButtonClickListener = listener
    }

    /**
     * Uses the same routing as the initial account menu view. The close button calls the close
     * callback, any other view calls buttonClickListener, and a callback that is still null makes
     * the click do nothing.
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
