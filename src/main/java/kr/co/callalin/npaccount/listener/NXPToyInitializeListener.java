package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the end of SDK initialisation (enterToy): the service info on success, else the error.
 */
public interface NXPToyInitializeListener {
    void onResult(NXToyResult result);
}
