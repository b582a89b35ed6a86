/*
 * Supplies the custom data binding attributes used by the community layouts. They cover loading
 * images by URL, setting a constraint ratio and layout size from an expression, showing
 * epoch-second timestamps as a time or a date, and bolding a thread's headline prefix.
 */
package com.callalin.platform.ui.community

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.callalin.core.util.NXDateUtil
import com.callalin.platform.ui.community.models.NUICommunityThread

import java.util.Calendar

import kotlin.jvm.JvmStatic

@Suppress("unused")
object NUICommunityBindingAdapter {
    @JvmStatic
    @BindingAdapter("imageUrl", "empty", "placeholder")
    fun setImageUrl(imageView: ImageView, url: String?, empty: Drawable?, placeholder: Drawable?) {
        // For a null or blank URL, the empty drawable is shown, and the placeholder is used only
        // when empty is null.
        if (url.isNullOrBlank()) {
            imageView.setImageDrawable(empty ?: placeholder)
        } else {
            // Clears the image before Glide starts, so a recycled view does not show its old image
            // while the new one loads.
            imageView.setImageDrawable(null)
            Glide.with(imageView).load(url).into(imageView)
        }
    }

    @JvmStatic
    @BindingAdapter("layout_constraintDimensionRatio")
    fun setConstraintDimensionRatio(view: View, ratio: String) {
        // Outside a ConstraintLayout the ratio is ignored.
        if (view.parent is ConstraintLayout) {
            val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = ratio
            view.layoutParams = layoutParams
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setHeight(view: View, height: Number) {
        // Number lets the attribute take Int or Float dimensions. toInt truncates, so 120.7
        // becomes 120 pixels.
        view.layoutParams = view.layoutParams.apply {
            this.height = height.toInt()
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setWidth(view: View, width: Number) {
        view.layoutParams =view.layoutParams.apply {
            this.width = width.toInt()
        }
    }

    @JvmStatic
    @BindingAdapter("dateText")
    fun setDateText(view: TextView, dateText: String) {
        // Midnight at the start of today, in the device's time zone.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        // dateText holds epoch seconds, so 1700000000 becomes 1700000000000 ms. Text that is not a
        // number makes toLong throw NumberFormatException.
        val dateMillisec = dateText.toLong() * 1000
        val date = Calendar.getInstance().apply {
            timeInMillis = dateMillisec
        }

        // Times from today, or later, show as hours and minutes. Earlier ones show as a full date.
        val pattern = if (dateMillisec >= today) "HH:mm" else "yyyy.MM.dd"
        view.text = NXDateUtil.formattedDate(date.time, pattern)
    }

    @JvmStatic
    @BindingAdapter("threadWithHeadLineIfExist")
    fun setThreadWithHeadline(view: TextView, thread: NUICommunityThread) {
        val title = thread.title
        val headline = thread.headlineName

        // A null or empty headline leaves the plain title.
        if (headline.orEmpty().isNotEmpty()) {
            val boldText = "[${thread.headlineName}]"
            view.text = SpannableString.valueOf("$boldText $title").also {
                    // The bold span covers only the bracketed headline. For headline "News" and
                    // title "Hi", the text is "[News] Hi" and characters 0 to 5 are bold.
                    text -> text.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            view.text = title
        }
    }
}
