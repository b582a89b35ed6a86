/*
 * Orders chat sessions newest first by date() in milliseconds; sessions with a null date sort
 * last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ChatSession

import java.util.Comparator

internal class OfferDateDescComparator : Comparator<ChatSession> {
    override fun compare(a: ChatSession, b: ChatSession): Int =
        compareValues(b.date()?.time, a.date()?.time)
}
