/*
 * Defines the fixed set of API call codes. Each entry carries a functionName string that repeats
 * the entry's own name exactly. getName turns that string into a display name, and maps the
 * NotDefine entry to an empty string so that callers can treat "no code" as blank text. The order
 * of the entries fixes each one's ordinal and the order of values(). Adding an entry anywhere but
 * the end therefore shifts the ordinal of every entry after it.
 */
package com.callalin.core_ktx.core.log.constant

/**
 * API 호출 코드
 */
enum class NXPIntegrationTestCode(val functionName: String) {
    /**
     * Fallback entry for when no real call applies. It is the only entry whose getName result is
     * empty, because its functionName is the one getName compares against.
     */
    NotDefine("NotDefine"),

    /**
     * From here on, each functionName is a verbatim copy of its constant's name. If a constant is
     * renamed without also changing its string, name and functionName stop matching, and only
     * functionName reaches getName.
     */
    GetManifestOrPlist("GetManifestOrPlist"),
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateLine("ActivateLine"),
    Initialize("Initialize"),
    Maintenance("Maintenance"),
    UseNGSM("UseNGSM"),
    UseNGSX("UseNGSX"),
    /**
     * Several call names have a separate entry ending in Callback, so a call and its callback can
     * be logged under different codes. The two are linked only by their spelling.
     */
    InitializeCallback("InitializeCallback"),
    CheckMaintenance("CheckMaintenance"),
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    SetNPOption("SetNPOption"),
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),
    ShowSecondPassword("ShowSecondPassword"),
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    GetPromotionBanner("GetPromotionBanner"),
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    ShowEndingBanner("ShowEndingBanner"),
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    ShowOfferwall("ShowOfferwall"),
    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),
    ShowBasePlate("ShowBasePlate"),
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),
    ShowCommunity("ShowCommunity"),
    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),
    ShowEve("ShowEve"),
    GetVisibleEvePlacements("GetVisibleEvePlacements"),
    ShowSettlementFund("ShowSettlementFund"),
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    ShowWebShop("ShowWebShop"),
    HandleURLForWebShop("HandleURLForWebShop"),
    UseOneStore("UseOneStore"),
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),
    CaptureScreen("CaptureScreen"),
    GetPlayerStats("GetPlayerStats"),
    SetGameIdentifiers("SetGameIdentifiers"),
    ShowRuntimePermission("ShowRuntimePermission"),
    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),
    /**
     * EventKeys and CachedResult are plain codes like the rest; nothing in this enum treats them
     * specially.
     */
    EventKeys("EventKeys"),
    CachedResult("CachedResult"),
    /**
     * This semicolon ends the entry list. Kotlin requires it here because a member function
     * follows the entries.
     */
    ;

    /**
     * NotDefine 인 경우 빈 문자열을 반환한다.
     */
    fun getName(): String {
        // Kotlin's == on String compares content, so the result depends on the string value and
        // not on which entry is used. For example, ActivateToy.getName() returns "ActivateToy" and
        // NotDefine.getName() returns "". Any entry whose functionName were also "NotDefine" would
        // likewise return "".
        return if (functionName == NotDefine.functionName) "" else functionName
    }
}
