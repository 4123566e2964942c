/*
 * Tests whether an id has the platform shape: letters, digits or hyphens, then _platform_, then 17
 * digits, a hyphen and 15 lowercase letters or digits, as in
 * app-1_platform_12345678901234567-abcdefghij12345; null or empty ids fail.
 */
package com.helpshift.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdValidator {
    private static boolean matchesIdPattern(String id, String type) {
        String idPattern = "^[\\p{L}\\p{N}-]+_" + type + "_\\d{17}-[0-9a-z]{15}$";
        Pattern pattern = Pattern.compile(idPattern);
        Matcher matcher = pattern.matcher(id);
        return !StringUtils.isEmpty(id) && matcher.matches();
    }

    public static boolean isPlatformId(String id) {
        return !StringUtils.isEmpty(id) && matchesIdPattern(id, "platform");
    }

    public static boolean isNotEmpty(String str) {
        return !StringUtils.isEmpty(str);
    }
}
