/*
 * Serializes a map to JSON text with NXPJsonUtil and returns "{}" whenever that util returns null.
 */
package com.callalin.platform.ui.plate.model;

import com.callalin.core_ktx.core.utils.NXPJsonUtil;

import java.util.Map;

public final class NUIRecipeKt {
    static final String toJsonString(Map<String, ? extends Object> map) {
        String jsonString = NXPJsonUtil.INSTANCE.toJsonString(map);
        if (jsonString == null) jsonString = "{}";
        return jsonString;
    }
}
