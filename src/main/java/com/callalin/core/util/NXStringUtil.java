package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPStringUtil;

import java.util.Locale;
import java.util.Map;

/**
 * The legacy static face of {@link NXPStringUtil}.
 */
public final class NXStringUtil {

    private NXStringUtil() {
    }

    public static boolean isNull(String s) {
        return NXPStringUtil.INSTANCE.isNull(s);
    }

    public static boolean isNotNull(String s) {
        return NXPStringUtil.INSTANCE.isNotNull(s);
    }

    public static boolean isNullOrEmpty(CharSequence sequence) {
        return NXPStringUtil.INSTANCE.isNullOrEmpty(sequence);
    }

    public static boolean isNotEmpty(CharSequence sequence) {
        return NXPStringUtil.INSTANCE.isNotEmpty(sequence);
    }

    public static boolean isNullOrBlank(CharSequence sequence) {
        return NXPStringUtil.INSTANCE.isNullOrBlank(sequence);
    }

    public static boolean isNotBlank(CharSequence sequence) {
        return NXPStringUtil.INSTANCE.isNotBlank(sequence);
    }

    public static String getOrEmpty(String s) {
        return NXPStringUtil.INSTANCE.getOrEmpty(s);
    }

    public static String getMaskedEmail(String email) {
        return NXPStringUtil.INSTANCE.getMaskedEmail(email);
    }

    public static boolean isValidEmail(CharSequence email) {
        return NXPStringUtil.INSTANCE.isValidEmail(email);
    }

    public static String base64DecodeStr(String encoded) {
        return NXPStringUtil.INSTANCE.base64DecodeStr(encoded);
    }

    public static String base64EncodeStr(String original) {
        return NXPStringUtil.INSTANCE.base64EncodeStr(original);
    }

    public static String base64DecodeStr(String encoded, int flags) {
        return NXPStringUtil.INSTANCE.base64DecodeStr(encoded, flags);
    }

    public static String base64EncodeStr(String original, int flags) {
        return NXPStringUtil.INSTANCE.base64EncodeStr(original, flags);
    }

    public static Map<String, String> parseQueryString(String queryString) {
        return NXPStringUtil.INSTANCE.parseQueryString(queryString);
    }

    /**
     * String.format with Locale.US, so numbers never take the device's digits.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
