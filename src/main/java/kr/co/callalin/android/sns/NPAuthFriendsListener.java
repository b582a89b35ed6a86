package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Callback of an auth provider plugin's friend list: a result code, a text, whether more pages
 * follow, and the friends.
 */
public interface NPAuthFriendsListener {
    void onResult(int resultCode, String resultText, boolean hasMore, Bundle data);
}
