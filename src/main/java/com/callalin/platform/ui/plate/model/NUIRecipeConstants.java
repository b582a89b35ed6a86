/*
 * Lists the recipe kinds, each carrying a type string. For most kinds the string equals the
 * constant name, but several differ: ACCOUNT carries "MY_ACCOUNT", URL carries "GO_URL_WEB_VIEW"
 * and NEXON_OPEN_API_POLICY carries "NX_OPEN_API". getEntries returns the constants in declaration
 * order.
 */
package com.callalin.platform.ui.plate.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum NUIRecipeConstants {
    BATCH_NOTICE("BATCH_NOTICE"),
    NOTICE("NOTICE"),
    FAQ("FAQ"),
    TERMS("TERMS"),
    ACCOUNT("MY_ACCOUNT"),
    CUSTOMER_CENTER("CUSTOMER_CENTER"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS"),
    GAME_INFO("GAME_RATING"),
    URL("GO_URL_WEB_VIEW"),
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW"),
    URL_EXTERNAL("GO_URL_BROWSER"),
    DATA_BACKUP("GAME_DATA_BACKUP"),
    DATA_RESTORE("GAME_DATA_RESTORE"),
    META("META"),
    PUSH_SETTING("PUSH"),
    TODAY("TODAY"),
    PROBABILITY("PROBABILITY"),
    COMMUNITY("COMMUNITY"),
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA"),
    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS"),
    USER_CONSENT_LIST("CONSENT_POPUP"),
    NEXON_OPEN_API_POLICY("NX_OPEN_API");

    /**
     * values() is wrapped once, at class initialization, so getEntries returns the same list
     * instance on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final @NotNull String type;

    NUIRecipeConstants(String type) {
        this.type = type;
    }

    /**
     * Matching must use this string and not name(), since the two differ for several constants.
     */
    public final @NotNull String getType() {
        return type;
    }

    @NotNull
    public static EnumEntries<NUIRecipeConstants> getEntries() {
        return $ENTRIES;
    }
}
