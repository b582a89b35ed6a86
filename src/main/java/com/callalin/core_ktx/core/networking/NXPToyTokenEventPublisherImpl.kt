/*
 * A singleton that keeps a list of token listeners and, since it implements the listener interface
 * itself, relays each token update or delete call to every listener returned by
 * toyTokenEventListener. Listeners are held in a CopyOnWriteArrayList, so adding or removing from
 * another thread does not break an iteration over that list.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

internal object NXPToyTokenEventPublisherImpl : NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent {


    /// Listeners
    private val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent> =
        CopyOnWriteArrayList()

    override fun get_toyTokenEventListeners() = _toyTokenEventListeners

    /**
     * A listener already present by equals is ignored, so each one is held once.
     */
    override fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        if (_toyTokenEventListeners.contains(listener)) {
            return
        }
        _toyTokenEventListeners.add(listener)
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent) {
        _toyTokenEventListeners.remove(listener)
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        for (event in toyTokenEventListener) {
            // The log line is written once per listener, so it repeats for each one and never
            // appears when there are none.
            ToyLog.dd("onUpdateToken guid = $guid")
            event.onUpdateToken(guid, npToken)
        }
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        for (event in toyTokenEventListener) {
            ToyLog.dd("onDeleteToken guid = $guid")
            event.onDeleteToken(guid, npToken)
        }
    }

}
