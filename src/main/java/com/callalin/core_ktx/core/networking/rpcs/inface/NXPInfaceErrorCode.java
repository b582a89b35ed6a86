package com.callalin.core_ktx.core.networking.rpcs.inface;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Maps to the HTTP error codes returned by the API.
 *
 * <p>
 *     This enum provides a standardized way to handle and interpret HTTP
 *     error codes that the API might return. It simplifies error handling
 *     by mapping HTTP status codes to meaningful names.
 * </p>
 *
 */
public enum NXPInfaceErrorCode {
    /**
     * Represents an unauthorized access error.
     */
    Unauthorized(401),
    /**
     * Represents an error when the Inface Gateway is not reached.
     */
    InfaceGatewayNotReached(10404);

    private static final EnumEntries<NXPInfaceErrorCode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Unauthorized reuses HTTP 401, while InfaceGatewayNotReached is 10404, outside the HTTP
     * status range, so getCode() is not always a valid HTTP status.
     */
    private final int code;

    NXPInfaceErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @NotNull
    public static EnumEntries<NXPInfaceErrorCode> getEntries() {
        return $ENTRIES;
    }
}
