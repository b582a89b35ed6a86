/*
 * Supplies the current Instant. The static current() method delegates to Default, which holds the
 * single DateTimeImpl instance. That instance reads the clock through Instant.Companion.now() on
 * every call.
 */
package io.lorralor.sharedmodule.datetime;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations supply the current instant as an Instant.
 */
public interface DateTimeProvider {

    @NotNull Instant getDateTime();

    /**
     * Initialized from DateTimeImpl.INSTANCE, so current() and direct users of Default share one
     * object.
     */
    @NotNull DateTimeImpl Default = DateTimeImpl.INSTANCE;

    @NotNull
    static Instant current() {
        return Default.getDateTime();
    }

    final class DateTimeImpl implements DateTimeProvider {
        @NotNull
        public static final DateTimeImpl INSTANCE = new DateTimeImpl();
        /**
         * The private constructor leaves INSTANCE as the only DateTimeImpl.
         */
        private DateTimeImpl() {

        }

        @NotNull
        @Override
        public Instant getDateTime() {
            return Instant.Companion.now();
        }

        @NotNull
        public Instant now() {
            // Alias of getDateTime(); each call reads the clock again.
            return getDateTime();
        }
    }

    @NotNull
    public static final Companion Companion = DateTimeProvider.Companion.INSTANCE;
    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        private Companion() {

        }
    }
}
