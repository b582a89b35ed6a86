package com.callalin.core.requestpostman.constants;

/**
 * Tells a result which call it answers ({@code NXToyResult.requestTag}). Sign-ins are tagged per login
 * type: {@link #Login} plus the login type's value.
 */
public enum NXToyRequestTag {
    NotUsedRequestTag(0),
    Login(10000),
    AgreeTerms(1),
    BillingFinish(2),
    BillingPayment(3),
    BillingRequestProduct(4),
    BillingRestore(5),
    CloseWeb(6),
    ConnectGamePlatform(7),
    DeleteEmailPolicy(8),
    DeleteGameMetaInfo(9),
    DisconnectGamePlatform(10),
    DisconnectKakao(11),
    EnterToy(12),
    GameServiceScreen(13),
    GetBannerList(14),
    GetEmailPolicy(15),
    GetGameMetaInfo(16),
    GetGameMetaInfoListByNpsns(17),
    GetKakaoFriends(18),
    GetPlayerStats(19),
    GetPolicyList(20),
    GetPushPolicy(21),
    GetSmsEnabled(22),
    InAppWebView(23),
    IncrementAchievementImmediate(24),
    LoadAchievementData(25),
    LoadCurrentPlayerScore(26),
    LogoutGamePlatform(27),
    OpenKakaoTalkChattingTab(28),
    PlateButtonClick(29),
    PlateClosed(30),
    PutEmailPolicy(31),
    SaveTermsOfAgree(32),
    SendKakaoInviteMessage(33),
    SetGameMetaInfo(34),
    SetPushPolicy(35),
    SetStepsAchievementImmediate(36),
    ShowAccountMenu(37),
    ShowCommunity(38),
    ShowNotice(39),
    ShowOfferwall(40),
    ShowPushMenu(41),
    ShowToday(42),
    SubmitScoreImmediate(43),
    UnlockAchievementImmediate(44);

    private final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static int getCodeFromLoginType(int loginType) {
        return Login.value + loginType;
    }
}
