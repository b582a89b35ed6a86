package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the outcome of a (legacy) push registration.
 */
public interface NPGCMListener {
    void onResult(NXToyResult result);
}
