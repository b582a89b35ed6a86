package com.callalin.core_ktx.core.networking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the HTTP methods that can be used for network requests.
 *
 * <p>
 *     This enumeration provides a standardized set of HTTP methods that can be used
 *     to specify the type of action to be performed on the resource specified by the request.
 * </p>
 *
 */
public enum NXPHttpMethod {
    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS,
    CONNECT,
    TRACE;

    /**
     * Built once from values() in declaration order, so getEntries() lists the methods in the
     * order above and returns that same list on every call.
     */
    private static final EnumEntries<NXPHttpMethod> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<NXPHttpMethod> getEntries() {
        return $ENTRIES;
    }
}
