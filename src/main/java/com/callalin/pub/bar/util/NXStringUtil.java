package com.callalin.pub.bar.util;

/**
 * Splits "/"-separated resource paths: "a/b/c.dat" has the file name "c.dat" and the path "a/b".
 */
public class NXStringUtil {

    /**
     * The part after the last "/", with its extension only when withExtension is true.
     */
    public static String getFileName(String path, boolean withExtension) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * The part before the last "/", or "" for a bare file name.
     */
    public static String getFilePath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
