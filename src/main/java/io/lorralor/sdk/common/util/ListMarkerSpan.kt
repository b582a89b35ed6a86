package io.lorralor.sdk.common.util

/**
 * Zero-length marks that HtmlTagHandler leaves where a list item begins; on the item's end tag it
 * swaps the mark for a MarginTextSpan with the bullet or the item's number.
 */
open class ListMarkerSpan

class BulletMarkerSpan : ListMarkerSpan()

class NumberedMarkerSpan(val index: Int) : ListMarkerSpan()
