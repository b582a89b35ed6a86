/*
 * Builds a confirmation panel with a title, a description, yes and no buttons, and close and back
 * icon buttons. initView looks up each child by id, and the setters then fill in text and click
 * listeners. Every reference stays null until initView has run, so a setter called earlier is
 * skipped by its safe call and has no effect. Each cast throws if the id is missing from the
 * layout or names a widget of another type.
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

class NUISettlementFundParentConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NUILinearLayout(context, attrs, defStyle) {

    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null

    private var descriptionTextView: TextView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null


    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        yesButton = findViewById<View>(R.id.btnYes) as Button
        noButton = findViewById<View>(R.id.btnNo) as Button

    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setDescriptionText(descriptionText: String) {

        descriptionTextView?.text = descriptionText
    }

    /**
     * Sets the label and replaces any earlier listener on the yes button in one call; setNoButton
     * does the same for the no button.
     */
    fun setYesButton(buttonText: String, clickListener: View.OnClickListener) {
        yesButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setNoButton(buttonText: String, clickListener: View.OnClickListener) {
        noButton?.apply {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setOnCloseButtonClickListener(clickListener: View.OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnBackButtonClickListener(clickListener: View.OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }
}
