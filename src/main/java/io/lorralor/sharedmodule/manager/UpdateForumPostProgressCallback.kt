/*
 * A single shared (Long, Long) -> Unit object whose invoke ignores both values.
 */
package io.lorralor.sharedmodule.manager

object UpdateForumPostProgressCallback : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {}
}
