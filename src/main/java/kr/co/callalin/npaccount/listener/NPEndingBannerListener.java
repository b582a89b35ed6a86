package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/**
 * Told what happens to the banner shown when the game ends: a click that lands in the game, its
 * dismissal, or the user's choice to exit.
 */
public interface NPEndingBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onDismissBanner();

    void onExit(Activity activity);
}
