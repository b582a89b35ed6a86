package com.callalin.core_ktx.core.log.logger

fun interface RunnableCoroutine {

    /**
     * Runs inside a coroutine and may suspend.
     */
    suspend fun run()
}
