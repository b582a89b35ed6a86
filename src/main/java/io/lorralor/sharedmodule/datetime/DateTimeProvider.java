package io.lorralor.sharedmodule.datetime;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations supply the current instant as an Instant2.
 */
public interface DateTimeProvider {

    @NotNull Instant2 getDateTime();

    @NotNull DateTimeImpl Default = DateTimeImpl.INSTANCE;

    @NotNull
    static Instant2 current() {
        return Default.getDateTime();
    }

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    final class DateTimeImpl implements DateTimeProvider {
        @NotNull
        public static final DateTimeImpl INSTANCE = new DateTimeImpl();
        private DateTimeImpl() {

        }

        @NotNull
        @Override
        public Instant2 getDateTime() {
            // Each call takes a fresh reading; nothing is cached between calls.
            return Instant2.Companion.now();
        }

        @NotNull
        public Instant2 now() {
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
