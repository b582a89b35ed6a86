/*
 * Captures the app's build number, build version and package name once, at construction. It
 * serializes them as "number", "version" and "name" in a JSON object for reports.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NXBuildInfo {

    private int buildNumber;
    private String buildVersion;
    private String packageName;

    NXBuildInfo(Context context) {
        this.buildNumber = NXSystemInfo.getBuildNumber(context);
        this.buildVersion = NXSystemInfo.getBuildVersion(context);
        this.packageName = NXSystemInfo.getPackagename(context);
    }

    JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("number", this.buildNumber);
            jsonObject.put("version", this.buildVersion);
            jsonObject.put("name", this.packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
