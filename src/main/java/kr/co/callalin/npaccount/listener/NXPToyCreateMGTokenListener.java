package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the backup code of a guest account.
 */
public interface NXPToyCreateMGTokenListener {
    void onResult(NXToyResult result);
}
