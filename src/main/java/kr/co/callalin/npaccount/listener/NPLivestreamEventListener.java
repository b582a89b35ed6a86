package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult;

/**
 * Receives a livestream event (its name and body).
 */
public interface NPLivestreamEventListener {
    void onResult(NPLivestreamEventResult result);
}
