/*
 * Fills in an alert dialog's title, message and two buttons once initView has looked up the child
 * views by id. Each view sits in a nullable field, so a setter quietly does nothing when its view
 * is absent from the layout. Both buttons share one click listener that picks the stored positive
 * or negative listener by the clicked view's id, so listeners may be set before or after initView.
 * Setting a title also shows or hides the title and its separator line together.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase
import com.callalin.platform.ui.base.NUIClickListener

class NUIAlertView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NUIAlertViewBase(context, attrs, defStyle) {

    private var contentsScrollView: NUIScrollView? = null
    private var contentsTextView: TextView? = null
    private var headerSeparatorView: View? = null
    private var negativeBtnClickListener: OnClickListener? = null
    private var negativeButton: Button? = null
    private var positiveBtnClickListener: OnClickListener? = null
    private var positiveButton: Button? = null
    private var titleTextView: TextView? = null

    /**
     * Dispatches by view id; a click on a button whose listener has not been set does nothing, and
     * ids other than the two buttons are ignored.
     */
    private val onSwallowClickListener: NUIClickListener =
        object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                when (v.id) {
                    R.id.alert_btn_positive -> {
                        positiveBtnClickListener?.onClick(v)
                    }
                    R.id.alert_btn_negative -> {
                        negativeBtnClickListener?.onClick(v)
                    }
                }
            }
        }

    /**
     * GONE rather than INVISIBLE, so a header without a title takes no space in the layout.
     */
    private fun adjustHeaderView(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        titleTextView?.visibility = visibility
        headerSeparatorView?.visibility = visibility
    }

    override fun initView() {
        titleTextView = findViewById(R.id.alert_dialog_title)
        contentsTextView = findViewById(R.id.alert_text_contents)
        contentsScrollView = findViewById(R.id.alert_scroll_view)
        headerSeparatorView = findViewById(R.id.alert_header_line)
        positiveButton = findViewById<Button>(R.id.alert_btn_positive)?.apply {
            setOnClickListener(onSwallowClickListener)
        }
        negativeButton = findViewById<Button>(R.id.alert_btn_negative)?.apply {
            setOnClickListener(onSwallowClickListener)
        }
    }

    override fun setMessage(message: String) {
        contentsTextView?.text = message
    }

    override fun setNegativeButtonClickListener(onClickListener: OnClickListener) {
        this.negativeBtnClickListener = onClickListener
    }

    /**
     * An empty text leaves the button as it was; a non-empty one also makes the button visible,
     * which setPositiveButtonText does not do.
     */
    override fun setNegativeButtonText(buttonText: String) {
        negativeButton?.run {
            if (buttonText.isNotEmpty()) {
                this.text = buttonText
                this.visibility = View.VISIBLE
            }
        }
    }

    override fun setPositiveButtonClickListener(onClickListener: OnClickListener) {
        this.positiveBtnClickListener = onClickListener
    }

    override fun setPositiveButtonText(buttonText: String) {
        positiveButton?.run {
            if (buttonText.isNotEmpty()) {
                this.text = buttonText
            }
        }
    }

    override fun setSpannable(spannable: Spannable) {
        contentsTextView?.run {
            this.text = spannable
        }
    }

    /**
     * An empty title hides the title and separator; nothing changes at all when the title view was
     * not found.
     */
    override fun setTitle(title: String) {
        titleTextView?.run {
            this.text = title
            adjustHeaderView(title.isNotEmpty())
        }
    }
}
