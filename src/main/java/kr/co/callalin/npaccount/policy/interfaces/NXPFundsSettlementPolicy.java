package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * The friend-invite funds settlement policy (type 3): look it up, set it for an invited friend.
 */
public interface NXPFundsSettlementPolicy {
    void getPolicy(Context context, NPListener listener);

    void putPolicy(Context context, String friendPhoneNumber, NPListener listener);
}
