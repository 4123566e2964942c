package com.helpshift.util;

public class StringUtils {
    /**
     * Null and zero-length both count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(CharSequence str) {
        return ((str == null) || (str.length() == 0));
    }
}
