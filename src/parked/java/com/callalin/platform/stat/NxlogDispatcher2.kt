package com.callalin.platform.stat

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.c1_2
import s0.a_2

// Single-lane dispatcher so NXLog work runs one task at a time.
internal object NxlogDispatcher2 : a_2 {
    override fun invoke(): CoroutineDispatcher {
        // limitedParallelism(1) lets at most one task of this view run at once.
        return c1_2.a().limitedParallelism(1)
    }
}
