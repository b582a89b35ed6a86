package kr.co.callalin.npaccount.ping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.stat.NXPNXLog;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Measures the user's network quality (the round trip to the Bolt server) for a sampled share of
 * users, at most once a day per cache key, and reports it as an NXLog.
 */
public class NXPToyPing {
    private static final String PREF_NAME = "NXPToyPing";
    private static final String LOG_TYPE = "NetworkCondition";
    private static final Random random = new Random();

    /** samplingRate is a percentage (100 measures every time). */
    public static void reportNetworkCondition(Activity activity, float samplingRate, NXPLocale.COUNTRY country, String cacheKey) {
        if (random.nextFloat() * 100f >= samplingRate) {
            return;
        }
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString(cacheKey, null))) {
            return;
        }
        prefs.edit().putString(cacheKey, today).apply();
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt);
        new Thread(() -> {
            long start = System.currentTimeMillis();
            int status = -1;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                status = connection.getResponseCode();
            } catch (Exception e) {
                ToyLog.d("NXPToyPing failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            try {
                JSONObject log = new JSONObject();
                log.put("country", country == null ? "" : country.getCountryCode());
                log.put("status", status);
                log.put("rtt", status < 0 ? -1 : System.currentTimeMillis() - start);
                NXPNXLog.INSTANCE.sendNXLog(LOG_TYPE, log.toString());
            } catch (Exception e) {
                ToyLog.d("NXPToyPing log failed: " + e);
            }
        }, "NXPToyPing").start();
    }
}
