package io.lorralor.sharedmodule.manager

/** Callback that ignores both values it is given. */
internal object CreateScreenShotNoOp : (Long, Long) -> Unit {
    /**
     * Returns Unit at once, so any width and height, including zero, are accepted.
     */
    override fun invoke(width: Long, height: Long) = Unit
}
