package com.callalin.core.util;

import android.text.Editable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class NXCharUtil {

    private NXCharUtil() {
    }

    /**
     * The text of an input field as characters, without making a String (passwords).
     */
    public static char[] getChars(Editable editable) {
        if (editable == null) {
            return new char[0];
        }
        char[] chars = new char[editable.length()];
        editable.getChars(0, editable.length(), chars, 0);
        return chars;
    }

    public static boolean isNullOrEmpty(char[] chars) {
        return chars == null || chars.length == 0;
    }

    public static boolean isNotEmpty(char[] chars) {
        return !isNullOrEmpty(chars);
    }

    /**
     * UTF-8 bytes as characters.
     */
    public static char[] toCharArray(byte[] bytes) {
        CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes == null ? new byte[0] : bytes));
        char[] chars = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), '\0');
        return chars;
    }
}
