package kr.co.callalin.mdev.android.util;

import android.content.Context;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.toy.listener.NPListener;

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

    /** The advertising id stored by the last lookup, or empty before any. */
    public static String getCachedAdvertisingId() {
        String id = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        return id == null ? "" : id;
    }

    /**
     * Looks the advertising id up off the main thread, stores it, and answers on the main thread
     * (listener may be null). When Play services can't answer, the result carries the error and
     * the stored id is left as it was.
     */
    public static void getAdvertisingIdAfterCaching(Context context, NPListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            NXToyAdIdResult result = new NXToyAdIdResult();
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                result.result.advertisingId = info.getId() == null ? "" : info.getId();
                result.result.isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
                NXToyCommonPreferenceController.getInstance().setAdvertisingId(result.result.advertisingId);
                result.errorCode = NXToyErrorCode.SUCCESS.getCode();
            } catch (Exception | NoClassDefFoundError e) {
                ToyLog.d("getAdvertisingIdInfo failed : " + e);
                result.errorCode = AuthErrorCode.Unknown.getValue();
                result.errorText = String.valueOf(e.getMessage());
            }
            if (listener != null) {
                NXActivityUtil.runOnUiThread(() -> listener.onResult(result));
            }
        }, "NXAdsUtil").start();
    }

    public static void getAdvertisingId(Context context, NPListener listener) {
        getAdvertisingIdAfterCaching(context, listener);
    }
}
