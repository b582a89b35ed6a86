package kr.co.callalin.npaccount.store;

/**
 * The store as the Android SDK offers it to the game: NPStoreInterface plus releasing the IAP library.
 */
public interface NPStoreForAndroid extends NPStoreInterface {
    void dispose();
}
