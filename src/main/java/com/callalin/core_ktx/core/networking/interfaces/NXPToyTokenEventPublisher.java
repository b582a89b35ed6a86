package com.callalin.core_ktx.core.networking.interfaces;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An interface for managing and notifying listeners about updates or changes in toy tokens.
 * Implementations of this interface are responsible for maintaining a list of listeners
 * and notifying them of any relevant events.
 */
public interface NXPToyTokenEventPublisher {
    /**
     * Retrieves the list of event listeners that are registered to receive notifications
     * about token-related events. This list contains all the listeners that will be informed when
     * a token event occurs.
     *
     * @return A {@link List} of {@link NXPToyTokenUpdateEvent} listeners that are currently registered.
     */
    @NotNull
    public default List<NXPToyTokenUpdateEvent> getToyTokenEventListener() {
        // Only delegates, so this and get_toyTokenEventListeners() always return the same list;
        // implementers provide that list through the underscore accessor and cannot change what
        // this default returns without overriding it.
        return get_toyTokenEventListeners();
    }

    /**
     * Retrieves the internal list of registered token event listeners for the purpose of managing
     * and notifying these listeners about token-related events.
     *
     * @return A {@link List} of {@link NXPToyTokenUpdateEvent} listeners that are currently registered.
     */
    @NotNull
    List<NXPToyTokenUpdateEvent> get_toyTokenEventListeners();

    /**
     * Registers a new event listener to be notified about token-related events.
     * This method allows additional listeners to be added to the existing list.
     *
     * @param toyToken The {@link NXPToyTokenUpdateEvent} listener to be added to the list.
     */
    public void addToyTokenUpdateEventListener(@NotNull NXPToyTokenUpdateEvent toyToken);

    /**
     * Removes an event listener from the list of token-related event listeners.
     * This method allows the specified listener to be removed from the collection of registered listeners,
     * preventing it from receiving future notifications.
     *
     * @param toyToken The {@link NXPToyTokenUpdateEvent} listener to be removed from the list.
     */
    public void removeToyTokenUpdateEventListener(@NotNull NXPToyTokenUpdateEvent toyToken);

    /**
     * Static default implementations for callers that use the DefaultImpls form.
     */
    final class DefaultImpls {
        /**
         * Mirrors the interface default above; keep both delegating to
         * get_toyTokenEventListeners() so callers using this static form and callers using the
         * default method get the same listener list.
         */
        @NotNull
        public static List<NXPToyTokenUpdateEvent> getToyTokenEventListener(@NotNull NXPToyTokenEventPublisher publisher) {
            return publisher.get_toyTokenEventListeners();
        }
    }
}
