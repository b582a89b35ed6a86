/*
 * Wraps an item confirmation panel with a title, close and back buttons, item detail and price, a
 * list of term rows and a confirm button. initView binds these views, and the setters then fill in
 * text, set visibility and attach listeners. addTerm appends one clickable row per call. All
 * setters go through nullable fields, so calls made before initView do nothing.
 */
package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUISettlementFundItemConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null
    private var itemDetailTextView: TextView? = null
    private var itemPriceTextView: TextView? = null
    private var termsLinearLayout: LinearLayout? = null
    private var confirmButton: Button? = null

    fun addTerm(term: String?, clickListener: OnClickListener) {
        termsLinearLayout?.let {
            // The row is inflated with no parent, so the layout's root must be a TextView. The row
            // is then appended to the terms list, so rows accumulate in call order.
            val textView = inflate(context, R.layout.nui_settlement_fund_item_terms, null) as TextView
            // A null term gives an empty row that still responds to clicks.
            textView.text = term ?: ""
            // A color state list lets the text color change with the row's state, as the resource
            // defines.
            textView.setTextColor(AppCompatResources.getColorStateList(context, R.color.text_button_text_color))
            textView.setOnClickListener(clickListener)
            it.addView(textView)
        }
    }

    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        // The back button starts hidden but keeps its space, and setBackButtonVisibility can show
        // it later.
        backButton?.visibility = INVISIBLE
        itemDetailTextView = findViewById<View>(R.id.tvItemDetail) as TextView
        itemPriceTextView = findViewById<View>(R.id.tvItemPrice) as TextView
        termsLinearLayout = findViewById<View>(R.id.tvTermsListLayout) as LinearLayout
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setBackButtonVisibility(backButtonVisibility: Int) {
        // Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
        backButton?.visibility = backButtonVisibility
    }

    fun setItemDetailText(descriptionText: String) {
        itemDetailTextView?.text = descriptionText
    }

    fun setItemPriceText(descriptionText: String) {
        itemPriceTextView?.text = descriptionText
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.let {
            it.text = buttonText
            it.setOnClickListener(clickListener)
        }
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }
}
