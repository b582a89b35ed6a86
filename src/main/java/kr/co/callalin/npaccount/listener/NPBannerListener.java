package kr.co.callalin.npaccount.listener;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told what happens to a shown banner: a click that lands in the game (with its land info), its
 * dismissal, or a failure to show it.
 */
public interface NPBannerListener {
    void onBannerClick(Activity activity, String landInfo);

    void onDismissBanner();

    void onFailed(NXToyResult result);
}
