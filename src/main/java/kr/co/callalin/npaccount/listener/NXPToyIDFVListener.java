package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives this app's app set id (result text on success) or the failure.
 */
public interface NXPToyIDFVListener {
    void onResult(NXToyResult result);
}
