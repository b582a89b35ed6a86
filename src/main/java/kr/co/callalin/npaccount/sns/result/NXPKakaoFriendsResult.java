package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;

/**
 * Result of the Kakao friends lookup: the friends linked to a game account, with their meta info.
 */
public class NXPKakaoFriendsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPKakaoFriendsResult() {
    }

    public NXPKakaoFriendsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXPKakaoFriendInfo> friends;
        public int totalCount;
        public boolean hasNext;
    }
}
