package kr.co.callalin.npaccount.listener;

import com.callalin.platform.stat.NXPAnalyticsListener;

/**
 * Told the outcome of an analytics (NXLog) call made through the facade: the platform's NXPAnalyticsListener under the facade's name.
 */
public interface NPAnalyticsListener extends NXPAnalyticsListener {
}
