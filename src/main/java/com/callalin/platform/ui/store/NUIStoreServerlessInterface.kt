package com.callalin.platform.ui.store

interface NUIStoreServerlessInterface {
    /**
     * Completes with Result<Unit>: a success carries no value, and a failure carries the
     * exception.
     */
    suspend fun finish(token: String): Result<Unit>
}
