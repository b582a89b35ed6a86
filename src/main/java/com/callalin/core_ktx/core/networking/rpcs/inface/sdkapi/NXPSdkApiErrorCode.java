package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the error codes returned by the SDK API.
 *
 * <p>
 *     This enum provides a standardized way to handle and interpret error codes
 *     that the SDK API might return. It helps in simplifying error handling by
 *     mapping error codes to descriptive names.
 * </p>
 *
 */
public enum NXPSdkApiErrorCode {
    /**
     * Success is 0 and every other code is a six-digit number starting with 20. The codes are not
     * contiguous, so look a constant up by getCode(), not by ordinal().
     */
    Success(0),
    UnknownError(200001),
    InvalidParameter(200002),
    InvalidHeader(200003),
    InvalidGameSetting(200004),
    NotFound(200404),
    ExternalServiceError(200500),
    DynamoDBError(200501),
    ElasticCacheError(200502),
    SdkApiError(200503),
    IasError(200504),
    ImsError(200505),
    StampError(200506),
    InsignAdminError(200507),
    PlatformShieldError(200508),
    MsmsError(200509),
    ArenaError(200510),
    SignInError(200511),
    IlsError(200512),
    CommunityError(200513),
    UnknownEventMessageError(200600),
    UndergoMaintenance(200900),
    InvalidAccountInfo(201000),
    BlockedUser(201204),
    //셀프인증 가능한 상태의 블록유저
    BlockedUserWithSelfVerificationAvailable(201206),
    BlockedUserButIgnore(201207),
    CannotFindConsentPopupInfo(202010),
    CannotFindMatchingConsentPopupInfo(202011),
    TrustedDeviceServiceError(202600),
    TrustedDeviceNotAvailable(202601),
    TrustedDeviceNotAvailableForGuest(202602),
    UnsupportedRegion(202701),
    InvalidGameMetaData(202800),
    UnauthorizedAuthToken(205001),
    ExpiredAuthToken(205002),
    CannotFoundSteamWebApiKey(208000),
    CannotFoundSteamId(208001),
    ParameterLimitExceededLastLogin(209200);

    private static final EnumEntries<NXPSdkApiErrorCode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Each constant's code is distinct; adding a duplicate would make any lookup by code
     * ambiguous.
     */
    private final int code;

    NXPSdkApiErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @NotNull
    public static EnumEntries<NXPSdkApiErrorCode> getEntries() {
        return $ENTRIES;
    }

}
