package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told the outcome of a sign-out.
 */
public interface NPSignOutListener {
    void onResult(NXToyResult result);
}
