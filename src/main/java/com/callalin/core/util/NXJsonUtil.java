package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * The legacy static face of {@link NXPJsonUtil}.
 */
public final class NXJsonUtil {

    private NXJsonUtil() {
    }

    public static String toJsonString(Object any) {
        return NXPJsonUtil.INSTANCE.toJsonString(any);
    }

    public static String toDefaultJsonString(Object any) {
        return NXPJsonUtil.INSTANCE.toDefaultJsonString(any);
    }

    public static <T> T fromObject(String jsonString, Class<T> clazz) {
        return NXPJsonUtil.INSTANCE.fromObject(jsonString, clazz);
    }

    public static <T> T fromObject(String jsonString, Type type) {
        return NXPJsonUtil.INSTANCE.fromObject(jsonString, type);
    }

    public static <T> T fromObject(JsonElement json, Class<T> clazz) {
        return NXPJsonUtil.INSTANCE.fromObject(json, clazz);
    }

    public static JsonObject fromJsonString(String jsonString) {
        return NXPJsonUtil.INSTANCE.fromJsonString(jsonString);
    }

    public static int getIntFromJsonObject(JsonObject jsonObject, String key) {
        return NXPJsonUtil.INSTANCE.getIntFromJsonObject(jsonObject, key);
    }

    public static String getStringFromJsonObject(JsonObject jsonObject, String key) {
        return NXPJsonUtil.INSTANCE.getStringFromJsonObject(jsonObject, key);
    }

    /**
     * The member {@code key} of the object read as {@code type}; null when it is missing.
     */
    public static Object getObjectFromJsonObject(JsonObject jsonObject, String key, Type type) {
        JsonElement element = jsonObject == null ? null : jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : NXPJsonUtil.INSTANCE.fromObject(element, type);
    }
}
