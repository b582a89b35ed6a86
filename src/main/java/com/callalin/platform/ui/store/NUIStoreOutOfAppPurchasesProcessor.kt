/*
 * Delivers a single callback for purchases made outside the app, on the main looper. onUpdated
 * marks an update as pending and calls the callback at once only while the process is resumed and
 * a callback is set. Otherwise the update waits until setCallback is called or the process
 * resumes. Registration with the process lifecycle happens when the object is first used.
 */
package com.callalin.platform.ui.store

import android.os.Handler
import android.os.Looper
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver

internal object NUIStoreOutOfAppPurchasesProcessor {
    private const val MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1
    private const val SEND_MESSAGE_DELAY_MS = 1000L

    private var outOfAppPurchasesCallback: (() -> Unit)? = null
    private var canReceiveEvent: Boolean = false
    private var updateEvent: Boolean = false

    private val handler : Handler = Handler(Looper.getMainLooper(), Handler.Callback {
        if(it.what == MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING) {
            sendEvent()
            return@Callback true
        }

        false
    })

    private val processLifecycleObserver = object : NXPProcessLifecycleObserver {
        override fun onPause() {
            canReceiveEvent = false
        }

        override fun onResume() {
            canReceiveEvent = true

            // After a resume, any pending update is retried one second later, when the message
            // reaches the handler above.
            handler.sendEmptyMessageDelayed(
                MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING,
                SEND_MESSAGE_DELAY_MS
            )
        }
    }

    init {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver)
    }

    private fun isNotReceivable() : Boolean {
        return (!canReceiveEvent || outOfAppPurchasesCallback == null)
    }

    private fun sendEvent() {
        // The flag is cleared only after a callback actually runs, so an update arriving with no
        // callback stays pending.
        if(!updateEvent) {
            return
        }

        outOfAppPurchasesCallback?.let {
            it.invoke()
            updateEvent = false
        }
    }

    fun setCallback(callback: () -> Unit) {
        outOfAppPurchasesCallback = callback

        // A pending update is delivered here right away, without checking canReceiveEvent.
        sendEvent()
    }

    fun removeCallback() {
        outOfAppPurchasesCallback = null
    }

    fun onUpdated() {
        updateEvent = true

        if(isNotReceivable()) {
            return
        }

        sendEvent()
    }
}
