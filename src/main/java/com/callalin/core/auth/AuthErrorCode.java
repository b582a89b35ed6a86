package com.callalin.core.auth;

/**
 * Result codes of the sign-in and account flows. Success is 0 and Unknown -1; the other values are the
 * SDK's own codes (5001 and up), reported to the host as they are.
 */
public enum AuthErrorCode {
    Success(0),
    AlreadyRunningInAnotherProcess(5002),
    ArenaAuthAlreadyExistID(5003),
    ArenaAuthNeedEmailVerification(5004),
    ArenaAuthPasswordResetRequired(5005),
    ArenaAuthReactivationRequired(5006),
    ArenaCSPageClosed(5007),
    AuthBannedUser(5008),
    BeanfunInvalidClientId(5009),
    BeanfunInvalidSignInResponse(5010),
    CustomTabsSupportNotFound(5012),
    InactiveAccount(5013),
    InsignTurnstileUserCancel(5014),
    InsignTurnstileVerificationFail(5015),
    InternalLogicError(5016),
    InvalidAuth(5017),
    InvalidSignUpCredentials(5018),
    MSUAuthenticationFailedByEmailVerificationPage(5019),
    NeedAuth(5020),
    NeedChannelingAgree(5021),
    NeedToCreateArenaAccount(5022),
    NeedToSelectPrimaryPlatform(5023),
    NeedToSelectPrimaryPlatformForAccountChange(5024),
    NeedToSelectPrimaryPlatformWithoutGuid(5025),
    NeedToSwapWithCfToken(5026),
    NeedToVerifyEmailForMSUWallet(5027),
    NeedTurnstileVerification(5028),
    NexonAccountWithdrawalNotSupported(5029),
    NoActionRequired(5030),
    NotUsedGuestUserOrNotLoggedInUser(5031),
    NotVerifiedArenaUser(5032),
    NotVerifiedKrpcUser(5033),
    NsrrsBlockIdentityVerification(5034),
    NsrrsCommonBlock(5035),
    OTPInternalError(5036),
    OTPSchemeParsingFailed(5037),
    TurnstilePageTimeout(5039),
    UnregisterNexonAccountCancel(5040),
    UnregisterNexonAccountFailed(5041),
    UserCancel(5042),
    UsingNpsnUserNeedResolve(5043),
    VerifyParentalIdentityCancel(5044),
    WithdrawalProcessingByTheUser(5045),
    Unknown(-1);

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int value) {
        for (AuthErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return Unknown;
    }
}
