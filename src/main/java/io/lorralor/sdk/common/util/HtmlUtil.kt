/*
 * Converts HTML strings into Spanned text and puts them into a TextView with clickable links;
 * setHtmlText depends on toSpanned for the conversion.
 */
package io.lorralor.sdk.common.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

internal object HtmlUtil {
    fun toSpanned(text: String?): Spanned? {
        return text?.let {
            // On API 24 and above, the text goes through HtmlTagHandler.normalizeTags and an
            // HtmlTagHandler. Older releases use the deprecated single-argument parser with no
            // handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(HtmlTagHandler.normalizeTags(it),
                    Html.FROM_HTML_MODE_COMPACT, null, HtmlTagHandler())
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(it)
            }
        }
    }

    fun setHtmlText(textView: TextView?, text: String?, linkTextColor: Int? = null) {
        textView?.run {
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
            setText(toSpanned(text))

            linkTextColor?.let { setLinkTextColor(it) }
        }
    }
}
