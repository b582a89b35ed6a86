package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the patcher's error and init reports, with device, build and network data, to the report
 * server. Reports are sent once an init result has given it a context; before that they are only
 * logged.
 */
class NXReport {

    interface ICheckIPAddressHandler {
        void onResult();
    }

    private static NXReport instance;

    private Context context;
    private NXDeviceInfo deviceInfo;
    private NXBuildInfo buildInfo;
    private NXNetworkInfo networkInfo;

    static synchronized NXReport getInstance() {
        if (instance == null) {
            instance = new NXReport();
        }
        return instance;
    }

    void reportInitResult(Context context, boolean isFailed, NXPatcher.Error error) {
        this.context = context.getApplicationContext();

        JSONObject report = new JSONObject();
        try {
            report.put("type", "init");
            report.put("result", isFailed ? "fail" : "success");
            if (error != null) {
                report.put("error_code", error.getCode());
                report.put("error_message", error.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(report);
    }

    void reportError(String message, String stackTrace) {
        NXLog.e(message + "\n" + stackTrace);

        JSONObject report = new JSONObject();
        try {
            report.put("type", "error");
            report.put("message", message);
            report.put("stack_trace", stackTrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(report);
    }

    /**
     * Refreshes device and network data, and sends once the IP lookup has answered.
     */
    private synchronized void send(final JSONObject report) {
        if (context == null) {
            return;
        }

        if (deviceInfo == null) {
            deviceInfo = new NXDeviceInfo(context);
            buildInfo = new NXBuildInfo(context);
            networkInfo = new NXNetworkInfo(context);
        } else {
            deviceInfo.setCurrentDeviceStatus(context);
        }

        networkInfo.setCurrentNetworkStatus(context, () -> {
            try {
                report.put("device", deviceInfo.toJsonObject());
                report.put("build", buildInfo.toJsonObject());
                report.put("network", networkInfo.toJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NXNetwork.sendRequest(context, NXNetwork.Methods.POST, NXNetwork.REPORT_API_URL, report, null);
        });
    }
}
