/*
 * Lists agreement states, each with an int code; Gson maps the JSON values "0", "1" and "2" to
 * None, Agree and Disagree, matching each one's getValue code.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NXPUserConsentAgreementStatus {
    /**
     * Has no SerializedName, so Gson reads and writes it by its name rather than as -1.
     */
    Unknown(-1),
    @SerializedName("0") None(0),
    @SerializedName("1") Agree(1),
    @SerializedName("2") Disagree(2);

    private static final EnumEntries<NXPUserConsentAgreementStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    NXPUserConsentAgreementStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<NXPUserConsentAgreementStatus> getEntries() {
        return $ENTRIES;
    }
}
