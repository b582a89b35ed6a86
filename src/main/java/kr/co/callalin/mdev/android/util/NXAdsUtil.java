package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.toylog.ToyLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Advertising-id helpers over Google Play services.
 */
public class NXAdsUtil {

    /**
     * Whether the user limited ad tracking. Play services must not be asked on the main thread; when
     * they can't answer (missing, or asked from the main thread) tracking counts as not limited.
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Exception e) {
            ToyLog.d("isLimitAdTrackingEnabled failed : " + e);
            return false;
        }
    }
}
