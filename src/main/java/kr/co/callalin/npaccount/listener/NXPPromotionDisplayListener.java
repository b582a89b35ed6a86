package kr.co.callalin.npaccount.listener;

import android.app.Activity;

/**
 * Told when the user taps a shown promotion: the game displays what it promotes (its landing info).
 */
public interface NXPPromotionDisplayListener {
    void onDisplay(Activity activity, String landInfo);
}
