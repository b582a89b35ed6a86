package com.callalin.core.session;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;
import java.util.Objects;

/**
 * The signed-in user's session. An empty session (no user id or token) stands for "not signed in"; its type is
 * LoginTypeNotLogined until a sign-in sets it.
 * Saved and restored as JSON by {@link NXToySessionManager}.
 */
public class NXToySession {

    public static class NJUserInfo {
        private long memberSN;

        public long getMemberSN() {
            return memberSN;
        }

        public void setMemberSN(long memberSN) {
            this.memberSN = memberSN;
        }
    }

    public static class ArenaUserInfo {
        private long globalUserNo;

        public long getGlobalUserNo() {
            return globalUserNo;
        }

        public void setGlobalUserNo(long globalUserNo) {
            this.globalUserNo = globalUserNo;
        }
    }

    private String userId = "";
    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();
    private String nptoken = "";
    private long npsn;
    private long nexonSn;
    private NJUserInfo njUserInfo;
    private ArenaUserInfo arenaUserInfo;
    private String umKey;
    private String emailId;
    private String maskedEmailId;
    private String displayName;
    private String npaCode = "";
    private int nexonAuthLevel;
    private String nexonNickName;
    private String sessionToken;
    private NXPSignInResultType signInResultType = NXPSignInResultType.Changed;
    private List<NXToyTerm> loginTermsList;
    private boolean isBindBeanfun;
    private String externalAuthId;
    private long memberSNForAutoSignIn;
    private String platformUserIdForAutoSignIn = "";

    public NXToySession() {
    }

    public boolean isEmpty() {
        return userId == null || userId.isEmpty() || nptoken == null || nptoken.isEmpty();
    }

    /**
     * A copy of this session that carries a new NP token.
     */
    @NonNull
    public NXToySession copyWith(@NonNull String npToken) {
        NXToySession copy = new NXToySession();
        copy.userId = userId;
        copy.type = type;
        copy.nptoken = npToken;
        copy.npsn = npsn;
        copy.nexonSn = nexonSn;
        copy.njUserInfo = njUserInfo;
        copy.arenaUserInfo = arenaUserInfo;
        copy.umKey = umKey;
        copy.emailId = emailId;
        copy.maskedEmailId = maskedEmailId;
        copy.displayName = displayName;
        copy.npaCode = npaCode;
        copy.nexonAuthLevel = nexonAuthLevel;
        copy.nexonNickName = nexonNickName;
        copy.sessionToken = sessionToken;
        copy.signInResultType = signInResultType;
        copy.loginTermsList = loginTermsList;
        copy.isBindBeanfun = isBindBeanfun;
        copy.externalAuthId = externalAuthId;
        copy.memberSNForAutoSignIn = memberSNForAutoSignIn;
        copy.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn;
        return copy;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getNptoken() { return nptoken; }
    public void setNptoken(String nptoken) { this.nptoken = nptoken; }
    public long getNpsn() { return npsn; }
    public void setNpsn(long npsn) { this.npsn = npsn; }
    public long getNexonSn() { return nexonSn; }
    public void setNexonSn(long nexonSn) { this.nexonSn = nexonSn; }
    public NJUserInfo getNjUserInfo() { return njUserInfo; }
    public void setNjUserInfo(NJUserInfo njUserInfo) { this.njUserInfo = njUserInfo; }
    public ArenaUserInfo getArenaUserInfo() { return arenaUserInfo; }
    public void setArenaUserInfo(ArenaUserInfo arenaUserInfo) { this.arenaUserInfo = arenaUserInfo; }
    public String getUmKey() { return umKey; }
    public void setUmKey(String umKey) { this.umKey = umKey; }
    public String getEmailId() { return emailId; }
    public void setEmailId(String emailId) { this.emailId = emailId; }
    public String getMaskedEmailId() { return maskedEmailId; }
    public void setMaskedEmailId(String maskedEmailId) { this.maskedEmailId = maskedEmailId; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getNpaCode() { return npaCode; }
    public void setNpaCode(String npaCode) { this.npaCode = npaCode; }
    public int getNexonAuthLevel() { return nexonAuthLevel; }
    public void setNexonAuthLevel(int nexonAuthLevel) { this.nexonAuthLevel = nexonAuthLevel; }
    public String getNexonNickName() { return nexonNickName; }
    public void setNexonNickName(String nexonNickName) { this.nexonNickName = nexonNickName; }
    public String getSessionToken() { return sessionToken; }
    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public NXPSignInResultType getSignInResultType() { return signInResultType; }
    public void setSignInResultType(NXPSignInResultType signInResultType) { this.signInResultType = signInResultType; }
    public List<NXToyTerm> getLoginTermsList() { return loginTermsList; }
    public void setLoginTermsList(List<NXToyTerm> loginTermsList) { this.loginTermsList = loginTermsList; }
    public boolean isBindBeanfun() { return isBindBeanfun; }
    public void setBindBeanfun(boolean bindBeanfun) { isBindBeanfun = bindBeanfun; }
    public String getExternalAuthId() { return externalAuthId; }
    public void setExternalAuthId(String externalAuthId) { this.externalAuthId = externalAuthId; }
    public long getMemberSNForAutoSignIn() { return memberSNForAutoSignIn; }
    public void setMemberSNForAutoSignIn(long memberSNForAutoSignIn) { this.memberSNForAutoSignIn = memberSNForAutoSignIn; }
    public String getPlatformUserIdForAutoSignIn() { return platformUserIdForAutoSignIn; }
    public void setPlatformUserIdForAutoSignIn(String platformUserIdForAutoSignIn) { this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NXToySession)) return false;
        NXToySession that = (NXToySession) o;
        return type == that.type && npsn == that.npsn && Objects.equals(userId, that.userId)
                && Objects.equals(nptoken, that.nptoken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, type, nptoken, npsn);
    }
}
