package com.callalin.datasdk.core

/**
 * SDK state: 0 not initialized, 1 initializing, 2 ready, -1 initialize failed.
 */
object NPAStateManager {

    @Volatile
    private var currentState: Int = 0

    @JvmStatic
    fun getInstance() = this

    fun isReadyState(): Boolean = currentState == 2

    fun setCurrentState(state: Int) {
        currentState = state
    }
}
