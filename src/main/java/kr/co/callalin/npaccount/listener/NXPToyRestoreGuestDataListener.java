package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the outcome of restoring a guest account from its backup code.
 */
public interface NXPToyRestoreGuestDataListener {
    void onResult(NXToyResult result);
}
