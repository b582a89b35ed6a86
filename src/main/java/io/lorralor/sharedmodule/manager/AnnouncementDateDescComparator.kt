/*
 * Orders announcements newest first by date() in milliseconds; announcements with a null date sort
 * last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Announcement

import java.util.Comparator

internal class AnnouncementDateDescComparator : Comparator<Announcement> {
    override fun compare(a: Announcement, b: Announcement): Int =
        compareValues(b.date()?.time, a.date()?.time)
}
