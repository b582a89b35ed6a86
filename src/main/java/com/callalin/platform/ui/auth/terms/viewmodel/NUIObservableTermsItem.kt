/*
 * Wraps one terms entry as a data-binding observable that tracks the user's agreement and builds
 * the text shown for it. Checking or unchecking writes the result into the term's isAgree field,
 * then notifies registered item listeners and the binding. For GDPR exposure, placeholders in the
 * title become link text with clickable spans that pass the link to termsItemClickListener; a
 * span-free variant is shown while the item is disabled. Items listen to each other, so a child
 * whose parentTermsID equals a changed item's id follows that parent's checked state.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.BR
import java.util.concurrent.ConcurrentLinkedDeque

data class NUIObservableTermsItem(
    private val termsData: NXToyTerm,
    var enabled: ObservableBoolean = ObservableBoolean(true),
    private val titlePrefix: String
) : BaseObservable(), NUIOnCheckedChangeListener {

    private data class LinkInfo(val startIndex: Int, val replacedText: String, val link: String)

    interface NUITermsItemClickListener {
        fun onClickSpannableText(link: String) {}
        fun onClickTerms(termsId: Int) {}
    }

    @get:Bindable
    var checked: Boolean = false
        set(value) {
            // The early return on an unchanged value means a repeated assignment fires no listener
            // or binding update.
            if (value == field) {
                return
            }
            // Stores 1 for agreed and 2 for not agreed.
            termsData.isAgree = when (value) {
                true -> 1
                false -> 2
            }
            field = value
            notifyStatusChanged()
            notifyPropertyChanged(BR.checked)
        }
    var termsItemClickListener: NUITermsItemClickListener? = null
    /**
     * This is a var because initRichTitle rewrites it; trim drops the space left when titlePrefix
     * is blank.
     */
    private var title: String = "$titlePrefix ${termsData.title}".trim()
    private val linkInfoList: MutableList<LinkInfo> = mutableListOf()
    val id: Int = termsData.termID
    val parentTermsID: Int = termsData.pTermsID
    val optional: Int = termsData.optional
    val types: List<String>? = termsData.type
    val description: ObservableField<CharSequence?> = ObservableField()
    /**
     * Lazy so that the spans are built only after initRichTitle has filled linkInfoList; each
     * variant is computed once and cached.
     */
    private val richContentEnableStatusDescription: CharSequence by lazy {
        createSpannableTitle(true)
    }
    private val richContentDisableStatusDescription: CharSequence by lazy {
        createSpannableTitle(false)
    }

    private fun createClickableSpan(clickAction: (View) -> Unit) = object : ClickableSpan() {
        override fun onClick(view: View) {
            clickAction.invoke(view)
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.isUnderlineText = true
            // Falls back to Color.BLUE if the hex string fails to parse.
            textPaint.color = runCatching { Color.parseColor("#0A74FF") }.getOrElse { Color.BLUE }
        }
    }

    private fun createSpannableTitle(enable: Boolean): SpannableString {
        return SpannableString(title).apply {
            if (enable) {
                for (linkInfo in linkInfoList) {
                    val start = linkInfo.startIndex
                    val end = start + linkInfo.replacedText.length
                    // Each span covers exactly the inserted replacement text, from startIndex up
                    // to but not including startIndex plus its length.
                    setSpan(createClickableSpan { termsItemClickListener?.onClickSpannableText(linkInfo.link) }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }


    init {
        when (termsData.getExposureType()) {
            NXToyTerm.ExposureType.NORMAL -> {
                description.set(title)
            }

            NXToyTerm.ExposureType.GDPR -> {
                initRichTitle()
                updateRichContent()
            }
        }

    }

    // Replaces "#{target}" placeholders in the title and records where each link text starts
    private fun initRichTitle() {
        // Copies are taken so that wrapping target as "#{target}" leaves the term's own
        // replacement list unchanged.
        val replacementList = (termsData.titleReplacements ?: listOf()).map {
            it.copy().apply {
                target = "#{$target}"
            }
        }.sortedBy { title.indexOf(it.target) }

        for (replacement in replacementList) {
            val index = title.indexOf(replacement.target)
            if (index == -1) {
                continue
            }
            // replace swaps every occurrence, but only the first occurrence gets a span.
            title = title.replace(replacement.target, replacement.replacement)
            linkInfoList.add(LinkInfo(index, replacement.replacement, replacement.link))
        }

    }

    /**
     * A deque lets HIGH priority listeners be added at the front, so they are notified before LOW
     * ones.
     */
    private val observerList: ConcurrentLinkedDeque<NUIOnCheckedChangeListener> by lazy {
        ConcurrentLinkedDeque()
    }

    private fun notifyStatusChanged() {
        observerList.forEach {
            it.onCheckedChanged(this, checked)
        }
    }

    private fun updateRichContent() {
        description.set(if (enabled.get()) richContentEnableStatusDescription else richContentDisableStatusDescription)
    }

    fun addCheckedChangeListener(listener: NUIOnCheckedChangeListener, priority: NUIOnCheckedChangeListener.Priority) {
        when (priority) {
            NUIOnCheckedChangeListener.Priority.LOW -> {
                observerList.addLast(listener)
            }

            NUIOnCheckedChangeListener.Priority.HIGH -> {
                observerList.addFirst(listener)
            }
        }
    }


    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        // Only reacts to its parent's changes. Unchecking the parent unchecks and disables this
        // item, while checking the parent only enables it and leaves it unchecked.
        if (parentTermsID == item.id) {
            if (isChecked.not()) {
                checked = isChecked
            }
            enabled.set(isChecked)
            if (termsData.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                updateRichContent()
            }
        }
    }

    fun onCleared() {
        // Drops all listeners so that later checked changes reach no other item.
        observerList.clear()
        termsItemClickListener = null
    }
}
