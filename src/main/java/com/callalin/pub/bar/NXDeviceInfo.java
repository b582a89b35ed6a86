/*
 * Collects device facts such as model, OS version, country, language, market and advertising ID,
 * plus battery, free storage and free memory figures. It serializes them to a JSON object for
 * reports. The constructor reads everything once, and setCurrentDeviceStatus refreshes only the
 * battery, storage and memory figures.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class NXDeviceInfo {

    private String deviceModel;
    private String osVersion;
    private int batteryState; // 배터리 충전 상태
    private float batteryLevel; // 배터리 잔량
    private long freeSpace; // 디바이스 남은 용량
    private long freeMem; // 남은 메모리 용량

    private String country; // 디바이스 국가
    private String language; // 디바이스 설정 언어
    private String market; // 마켓 정보
    private String adid; // 광고 ID

    NXDeviceInfo(Context context) {

        // adid is filled only through the callback given to getGAID, not from a return value, so
        // it stays null until that callback has run.
        NXSystemInfo.getGAID(context, param -> this.adid = param);
        this.deviceModel = NXSystemInfo.getModel();
        this.osVersion = NXSystemInfo.getOsVersion();
        this.market = NXSystemInfo.getMarket(context);
        this.country = NXSystemInfo.getCountry();
        this.language = NXSystemInfo.getLanguage();

        // The local Intent named batteryState feeds both battery getters; the field with the same
        // name is reached through this.
        Intent batteryState = NXSystemInfo.getBatteryStatus(context);

        this.batteryState = NXSystemInfo.getBatteryState(batteryState);
        this.batteryLevel = NXSystemInfo.getBatteryLevel(batteryState);
        this.freeSpace = NXFileManager.getFreeSpace(context);
        this.freeMem = NXSystemInfo.getFreeMemory(context);
    }

    String getCountry() {
        return this.country;
    }

    String getMarket() {
        return this.market;
    }

    /**
     * Call this before toJsonObject to report current battery, storage and memory values; model,
     * OS version, country, language, market and adid are not read again.
     */
    void setCurrentDeviceStatus(Context context) {
        Intent batteryState = NXSystemInfo.getBatteryStatus(context);

        this.batteryState = NXSystemInfo.getBatteryState(batteryState);
        this.batteryLevel = NXSystemInfo.getBatteryLevel(batteryState);
        this.freeSpace = NXFileManager.getFreeSpace(context);
        this.freeMem = NXSystemInfo.getFreeMemory(context);
    }

    JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();

        // JSONObject.put with a null value removes the key, so a null field such as adid leaves
        // its key out. A JSONException stops filling at the failing key, and the partly filled
        // object is still returned.
        try {
            jsonObject.put("model", this.deviceModel);
            jsonObject.put("bt_state", this.batteryState);
            jsonObject.put("bt_level", this.batteryLevel);
            jsonObject.put("free_space", this.freeSpace);
            jsonObject.put("free_mem", this.freeMem);
            jsonObject.put("country", this.country);
            jsonObject.put("language", this.language);
            jsonObject.put("market", this.market);
            jsonObject.put("adid", this.adid);
            jsonObject.put("os_ver", this.osVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
