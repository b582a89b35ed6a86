package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;

/**
 * Receives how an Eve page ended.
 */
public interface NXPEveListener {
    void onResult(NXPEveResult result);
}
