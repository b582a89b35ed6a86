package com.callalin.platform.stat

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// Single-lane dispatcher so NXLog work runs one task at a time.
internal fun createNxlogDispatcher(): CoroutineDispatcher {
        // limitedParallelism(1) lets at most one task of this view run at once.
        return Dispatchers.IO.limitedParallelism(1)
}
