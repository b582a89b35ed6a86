/*
 * Turns HTML lists into indented lines, each labelled with a bullet or number, when the text is
 * parsed by Android's Html class. normalizeTags first rewrites p, ul, ol and li tags into divs and
 * custom tags. The parser has no built-in handling for those custom tags, so it passes them to
 * handleTag. handleTag keeps a stack of open lists. When an item opens, it leaves a zero-width
 * marker span at the end of the text; when the item closes, that marker is swapped for a
 * MarginTextSpan covering the item's text. The stack and the list counters live in the instance,
 * so they carry over if one handler serves several parses.
 */
package io.lorralor.sdk.common.util

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import org.xml.sax.XMLReader
import java.util.Stack

class HtmlTagHandler : Html.TagHandler {
    companion object {
        private const val UNORDERED_TAG = "unordered"
        private const val ORDERED_TAG = "ordered"
        private const val LIST_TAG = "list"

        /**
         * Leading margin in pixels given to every list item, whatever its nesting depth.
         */
        private const val INDENT_WIDTH = 80

        /**
         * Starts each item on a fresh line; text that is empty or already ends in a newline is
         * left unchanged.
         */
        private fun ensureTrailingNewline(editable: Editable) {
            val length = editable.length
            if (length > 0 && editable[length - 1] != '\n') {
                editable.append("\n")
            }
        }

        /**
         * Returns the last span of type T in the array that getSpans reports for the whole text,
         * or null when there is none.
         */
        private inline fun <reified T : ListMarkerSpan> Spanned.findFirstSpan(): T? {
            return this.getSpans(0, this.length, T::class.java).lastOrNull()
        }

        /**
         * Removes the marker and covers the range from its start to the current end with the
         * replacement, so the item spans all text added since startItem; an item that added no
         * text gets no span.
         */
        private fun Spannable.replaceSpanRange(span: ListMarkerSpan, replacement: Any) {
            val start = this.getSpanStart(span)
            this.removeSpan(span)
            val end = this.length
            if (start != end) {
                this.setSpan(replacement, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * SPAN_MARK_MARK keeps this zero-width span at its point while later text is appended
         * after it, so getSpanStart still finds where the item began.
         */
        private fun Spannable.attachSpanAtEnd(span: ListMarkerSpan) {
            val length = length
            this.setSpan(span, length, length, Spanned.SPAN_MARK_MARK)
        }

        // Rewrites p, ul, ol and li tags (any case) into tags this handler processes
        fun normalizeTags(s: String?): String? {
            // paragraphs become divs
            return s?.replace("(?i)<p\\b[^>]*>".toRegex(), "<div>")
                ?.replace("(?i)</p>".toRegex(), "</div>")

                // list tags become the custom list tags
                ?.replace("(?i)<ul[^>]*>".toRegex(), "<$UNORDERED_TAG>")
                ?.replace("(?i)</ul>".toRegex(), "</$UNORDERED_TAG>")

                ?.replace("(?i)<ol[^>]*>".toRegex(), "<$ORDERED_TAG>")
                ?.replace("(?i)</ol>".toRegex(), "</$ORDERED_TAG>")

                ?.replace("(?i)<li[^>]*>".toRegex(), "<$LIST_TAG>")
                ?.replace("(?i)</li>".toRegex(), "</$LIST_TAG>")
        }


    }

    /**
     * Open lists, innermost on top; the stack size minus one is the nesting depth, e.g. 0 for a
     * top-level list and 1 for a list inside it.
     */
    private val levels = Stack<ListTag>()

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        // A closing tag with no open list is ignored rather than popping an empty stack.
        if (tag == UNORDERED_TAG) {
            if (opening) {
                levels.push(UnorderedList())
            } else if (!levels.isEmpty()) {
                levels.pop()
            }
            return
        }
        if (tag == ORDERED_TAG) {
            if (opening) {
                levels.push(OrderedList())
            } else if (!levels.isEmpty()) {
                levels.pop()
            }
            return
        }
        if (tag == LIST_TAG) {
            if (opening) {
                // An item outside any list gets no marker.
                if (!levels.isEmpty()) {
                    levels.peek().startItem(output)
                }
            } else if (!levels.isEmpty()) {
                // The innermost list owns the item being closed, so it alone replaces the marker.
                levels.peek().finishItem(output, levels.size - 1)
            }
            return
        }
    }

    // One list level; marks each item on open and replaces the mark with its bullet or number on close
    private interface ListTag {
        fun startItem(text: Editable)
        fun finishItem(text: Editable, indentLevel: Int)
    }

    private class UnorderedList : ListTag {
        override fun finishItem(text: Editable, indentLevel: Int) {
            ensureTrailingNewline(text)

            // A bullet item is labelled with a bullet character drawn in its margin.
            text.findFirstSpan<BulletMarkerSpan>()?.let {
                text.replaceSpanRange(it, MarginTextSpan(INDENT_WIDTH, indentLevel, "\u2022"))
            }

        }

        /**
         * The marker goes after the newline, so the item's span starts at the beginning of its own
         * line.
         */
        override fun startItem(text: Editable) {
            ensureTrailingNewline(text)
            text.attachSpanAtEnd(BulletMarkerSpan())
        }
    }

    private class OrderedList : ListTag {

        /**
         * Counts items of this list only, so each nested ordered list restarts at 1; the third
         * item opened gets NumberedMarkerSpan(3) and later shows "3.".
         */
        private var nextIndex = 1
        override fun finishItem(text: Editable, indentLevel: Int) {
            ensureTrailingNewline(text)

            text.findFirstSpan<NumberedMarkerSpan>()?.let {
                text.replaceSpanRange(it, MarginTextSpan(INDENT_WIDTH, indentLevel, "${it.index}."))
            }

        }

        override fun startItem(text: Editable) {
            ensureTrailingNewline(text)
            text.attachSpanAtEnd(NumberedMarkerSpan(nextIndex++))
        }
    }
}
