/*
 * Gives each permission request its own integer code, from 10000 up to 10006 in declaration order.
 * getCode returns the code, and getEntries returns the constants as a list built once at class
 * load.
 */
package com.callalin.platform.ui.policy.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIPermissionRequestCodes {
    REQUEST_TOY_PERMISSIONS(10000),
    REQUEST_PHONE_NUMBER_PERMISSION(10001),
    REQUEST_READ_EXTERNAL_STORAGE(10002),
    REQUEST_GET_ACCOUNT(10003),
    REQUEST_PERMISSIONS_FILE_CHOOSER(10004),
    REQUEST_PUSH_NOTIFICATION(10005),
    REQUEST_USER_ACTIVITY_TRANSITION(10006);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int code;


    NUIPermissionRequestCodes(int code) {
        this.code = code;
    }

    /**
     * The codes are distinct, so any code maps back to exactly one constant.
     */
    public final int getCode() {
        return code;
    }

    @NotNull
    public static EnumEntries<NUIPermissionRequestCodes> getEntries() {
        return $ENTRIES;
    }
}
