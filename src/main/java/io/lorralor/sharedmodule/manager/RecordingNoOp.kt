/*
 * A two-Long callback that ignores its start and end arguments.
 */
package io.lorralor.sharedmodule.manager

internal object RecordingNoOp : (Long, Long) -> Unit {
    override fun invoke(start: Long, end: Long) {
    }
}
