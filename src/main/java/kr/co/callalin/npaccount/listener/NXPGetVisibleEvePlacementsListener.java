package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPGetVisibleEvePlacementsResult;

/**
 * Receives which of the asked Eve placements have a page to show now.
 */
public interface NXPGetVisibleEvePlacementsListener {
    void onResult(NXPGetVisibleEvePlacementsResult result);
}
