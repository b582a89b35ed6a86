/*
 * Indents every line of a paragraph by a fixed margin and draws a label, such as a bullet or an
 * item number, inside that margin.
 */
package io.lorralor.sdk.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

internal class MarginTextSpan(
        private val margin: Int,
        private val level:Int,
        private val string: String
) : LeadingMarginSpan {

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, l: Layout) {
        val span = (text as Spanned).getSpanStart(this)
        // Only the line where the span begins gets the label, so wrapped lines of an item stay
        // indented but unlabelled.
        if (span == start) {
            // In right-to-left text x is the margin's right edge, so the label is shifted left by
            // its own width to end there.
            val xPos = if (dir < 0) x - p.measureText(this.string) else x.toFloat()
            c.drawText(this.string, xPos, baseline.toFloat(), p)
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return margin
    }
}
