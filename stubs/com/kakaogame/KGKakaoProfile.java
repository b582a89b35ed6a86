// Stand-in for the Kakao Game SDK (com.kakaogame), which no registry serves: written from its callers in
// NXPKakao; only the members they call. Nobody is signed in to Kakao unless a test's own call sets a
// player (KGStandIn.signIn); friends and answers live in memory in KGStandIn.
package com.kakaogame;

/** A Kakao profile: nickname, images, uuid, whether messages are allowed and the remaining quotas. */
public class KGKakaoProfile extends KGIdpProfile {
    private final String nickname;
    private final String uuid;
    private final String profileImageUrl;
    private final String thumbnailImageUrl;
    private final boolean allowedMessage;
    private final int remainingInviteCount;
    private final int remainingGroupMessageCount;

    public KGKakaoProfile(String memberKey, String nickname, String uuid, String profileImageUrl, String thumbnailImageUrl,
                          boolean allowedMessage, int remainingInviteCount, int remainingGroupMessageCount) {
        super(memberKey);
        this.nickname = nickname;
        this.uuid = uuid;
        this.profileImageUrl = profileImageUrl;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.allowedMessage = allowedMessage;
        this.remainingInviteCount = remainingInviteCount;
        this.remainingGroupMessageCount = remainingGroupMessageCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public boolean isAllowedMessage() {
        return allowedMessage;
    }

    public int getRemainingInviteCount() {
        return remainingInviteCount;
    }

    public int getRemainingGroupMessageCount() {
        return remainingGroupMessageCount;
    }
}
