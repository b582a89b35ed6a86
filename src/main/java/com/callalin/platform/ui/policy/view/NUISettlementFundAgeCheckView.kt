/*
 * Wraps an age-check panel. initView binds the title, close button, description, birthday field
 * and confirm button from the inflated layout, and the setters then fill in text and attach click
 * listeners. The birthday field is only shown and clickable here, and its text comes from
 * setBirthDay. Every setter goes through a nullable field, so calls made before initView has bound
 * the views do nothing.
 */
package com.callalin.platform.ui.policy.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUISettlementFundAgeCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var descriptionTextView: TextView? = null
    private var birthDayText: TextView? = null
    private var confirmButton: Button? = null

    override fun initView() {
        // Each of these ids must exist with the matching widget type, because a missing id or a
        // different type makes the cast throw.
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        // The back button is never stored. INVISIBLE hides it but keeps its space, and the safe
        // call allows the id to be absent.
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE
        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        birthDayText = findViewById<View>(R.id.etBirthDay) as TextView
        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setBirthDay(dateMessage: String) {
        birthDayText?.text = dateMessage
    }

    fun setConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.let {
            it.text = buttonText
            it.setOnClickListener(clickListener)
        }
    }

    fun setConfirmButtonEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    fun setDescriptionText(descriptionText: String) {
        descriptionTextView?.text = descriptionText
    }

    fun setOnBirthDayEditTextClickListener(clickListener: OnClickListener) {
        birthDayText?.setOnClickListener(clickListener)
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }
}
