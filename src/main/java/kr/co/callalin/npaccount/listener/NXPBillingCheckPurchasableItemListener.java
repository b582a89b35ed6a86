package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;

/**
 * Receives whether an item can be bought.
 */
public interface NXPBillingCheckPurchasableItemListener {
    void onResult(NXToyBillingCheckPurchasableItemResult result);
}
