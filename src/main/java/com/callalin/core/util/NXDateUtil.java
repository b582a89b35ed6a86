package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPDateUtil;

import java.util.Date;

/**
 * The legacy static face of {@link NXPDateUtil}.
 */
public final class NXDateUtil {

    private NXDateUtil() {
    }

    public static String getCurrentTimeFormat(String format) {
        return NXPDateUtil.INSTANCE.getCurrentTimeFormat(format);
    }

    public static String formattedDate(Date date, String toFormatString) {
        return NXPDateUtil.INSTANCE.formattedDate(date, toFormatString);
    }
}
