package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told when the account settings screen is done.
 */
public interface NXPAccountSettingsListener {
    void onResult(NXToyResult result);
}
