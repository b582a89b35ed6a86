package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

/**
 * Receives the community's new-post count (or the error that kept it from coming).
 */
public interface NXPCommunityAlarmInfoListener {
    void onResult(NXPCommunityAlarmInfoResult result);
}
