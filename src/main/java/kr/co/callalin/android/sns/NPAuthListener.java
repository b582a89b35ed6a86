package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Callback of an auth provider plugin: a result code (0 is success), a text and extra data.
 */
public interface NPAuthListener {
    void onResult(int resultCode, String resultText, Bundle data);
}
