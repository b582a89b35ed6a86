package com.callalin.platform.stat.analytics.network;

import com.callalin.datasdk.util.NPALogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts NDJSON batches to the NXLog collector.
 */
public class NPANetwork {
    private static final NPANetwork INSTANCE = new NPANetwork();
    private static final int TIMEOUT_MS = 10000;

    public static NPANetwork getInstance() {
        return INSTANCE;
    }

    /**
     * True when the collector answers 2xx.
     */
    public boolean postNxLog(String ndjson, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-ndjson; charset=utf-8");
            byte[] body = ndjson.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            NPALogger.d("postNxLog response code : " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            NPALogger.e("postNxLog failed : " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
