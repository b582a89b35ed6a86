package kr.co.callalin.npaccount.billing;

/**
 * Told when purchases were made outside the game (e.g. a promotion code): the game then restores.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    void onPurchasesUpdated();
}
