/*
 * A two-Long callback that discards its start and end values.
 */
package io.lorralor.sharedmodule.manager

internal object UserUploadNoOp : (Long, Long) -> Unit {
    override fun invoke(start: Long, end: Long) {
    }
}
