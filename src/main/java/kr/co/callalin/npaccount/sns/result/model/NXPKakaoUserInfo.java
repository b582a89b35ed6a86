package kr.co.callalin.npaccount.sns.result.model;

/**
 * A Kakao player and the game account (guid, npsn) it is linked to.
 */
public class NXPKakaoUserInfo {
    public String guid;
    public long npsn;
    public String playerId;
    public String memberKey;
    public String nickname;
    public String profileImageUrl;
    public String thumbnailImageUrl;
    public boolean isAllowedMessage;
    public int remainingInviteCount;
    public int remainingGroupMessageCount;
    public String accessToken;
}
