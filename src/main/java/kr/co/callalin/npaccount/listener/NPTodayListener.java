package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Told when the "today" page reports a meta value the user clicked, and when it closes.
 */
public interface NPTodayListener {
    void onClick(String meta);

    void onClose(NXToyCloseResult result);
}
