/*
 * Shows toasts one after another: each show call launches a main-thread coroutine that takes the
 * shared mutex, shows the toast, then keeps holding the lock for a delay matching the toast
 * length, so later calls wait their turn.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object NUIToastUtil {
    private const val SHORT_DELAY = 2600
    private const val LONG_DELAY = 4100
    val mutex = Mutex()
    fun show(context: Context, message: CharSequence) {
        show(context, message, Toast.LENGTH_SHORT)
    }

    fun show(context: Context, message: CharSequence, duration: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            mutex.withLock {
                // Any duration other than Toast.LENGTH_LONG gets the 2600 ms hold, so LENGTH_SHORT
                // waits 2600 ms and LENGTH_LONG waits 4100 ms.
                val delay = when (duration) {
                    Toast.LENGTH_LONG -> LONG_DELAY
                    else -> SHORT_DELAY
                }
                Toast.makeText(context.applicationContext, message, duration).show()
                withContext(Dispatchers.Default) {
                    delay(delay.toLong())
                }
            }
        }
    }
}
