package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPCollectionsUtil;

import java.util.List;

/**
 * The legacy static face of {@link NXPCollectionsUtil}.
 */
public final class NXCollectionsUtil {

    private NXCollectionsUtil() {
    }

    public static <T> List<T> getOrEmptyList(List<? extends T> list) {
        return NXPCollectionsUtil.INSTANCE.getOrEmptyList(list);
    }
}
