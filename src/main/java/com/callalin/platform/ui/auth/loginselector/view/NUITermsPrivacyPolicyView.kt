/*
 * Turns one localized consent sentence into text where the terms-of-use and privacy-policy phrases
 * are tappable, underlined links. show() reads the three localized strings and wraps each link
 * phrase with a click handler. Each handler writes its phrase into the clicked view's tag and
 * passes the view to the listener from setButtonClickListener. show() then puts the spannable text
 * on the text view and makes the layout visible. The text view is only looked up in initView, so
 * before that the text and color calls skip it.
 */
package com.callalin.platform.ui.auth.loginselector.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.NUILocaleManager

import java.util.ArrayList

class NUITermsPrivacyPolicyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NUIRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Pairs a phrase to find in the sentence with the span to attach to that phrase.
     */
    class NXClickableSpan(
        var content: String,
        var clickableSpan: ClickableSpan
    )

    // Marks each span's content inside the text as a clickable, underlined link
    private fun makeSpannable(text: String, clickableSpans: List<NXClickableSpan>): Spannable {
        val spannable: Spannable = SpannableString(text)
        for (span in clickableSpans) {
            val content = span.content
            // Only the first match is marked, so the phrase must appear in the text. For "Accept
            // Terms and Privacy" with content "Terms", start is 7 and end is 12.
            val start = text.indexOf(content)
            val end = start + content.length
            // INCLUSIVE_EXCLUSIVE: text inserted at start joins the span, text inserted at end
            // does not.
            spannable.setSpan(span.clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                Color.parseColor("#000000"), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Read when a link is clicked, so setting it before or after show() works the same.
     */
    private var linkClickListener: OnClickListener? = null

    private var termsAndPrivacyPolicyTextView: TextView? = null

    override fun initView() {
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink)
    }

    public fun setButtonClickListener(linkClickListener: OnClickListener?) {
        this.linkClickListener = linkClickListener
    }

    /**
     * Plain text and link text get the same color, so links stand out only by their underline.
     */
    public fun setTextColor(@ColorInt color: Int) {
        termsAndPrivacyPolicyTextView?.run {
            setTextColor(color)
            setLinkTextColor(color)
        }
    }

    public fun setTextColorByUI(isLightUI: Boolean) {
        setTextColor(
            if (isLightUI) {
                resources.getColor(R.color.toy_theme_light_onSurface)
            } else {
                resources.getColor(R.color.toy_theme_dark_onSurface)
            }
        )
    }

    public fun show() {
        // isShown is true only when this view and all its ancestors are visible and attached. A
        // second call while visible therefore does not rebuild, but a call under a hidden parent
        // does.
        if (isShown) {
            return
        }
        val clickableSpans = ArrayList<NXClickableSpan>()
        val termsOfUseLink = NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_auth_arena_terms_of_use_link)
        val privacyPolicyLink = NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_auth_arena_privacy_policy_link)
        clickableSpans.add(
            NXClickableSpan(
                content = termsOfUseLink,
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // Both links share one TextView, so the tag tells the listener which
                        // phrase was tapped.
                        view.tag = termsOfUseLink
                        linkClickListener?.onClick(view)
                    }
                }
            ))
        clickableSpans.add(
            NXClickableSpan(
                content = privacyPolicyLink,
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        view.tag = privacyPolicyLink
                        linkClickListener?.onClick(view)
                    }
                }
            ))
        termsAndPrivacyPolicyTextView?.run {
            isClickable = true
            // A transparent highlight stops a colored box from flashing over the link when it is
            // pressed.
            highlightColor = Color.TRANSPARENT

            val spanText = NUILocaleManager.localizedContext(context)
                .getString(R.string.npres_auth_arena_terms_privacy_policy_text)
            // The link phrases come from the same localized context as the sentence, so the
            // indexOf lookups match the sentence's wording.
            text = makeSpannable(spanText, clickableSpans)
            // LinkMovementMethod routes taps to the ClickableSpans; without it onClick never
            // fires.
            movementMethod = LinkMovementMethod.getInstance()
        }

        visibility = View.VISIBLE
    }
}
