package com.helpshift.util;

public class TimeUtils {
    /**
     * Current time in milliseconds shifted by an offset in seconds: 1.5 adds 1500, while null or 0
     * adds nothing.
     */
    public static long getTimestampWithOffset(Float offset) {
        long timestamp = System.currentTimeMillis();
        if (offset != null && offset.floatValue() != 0.0f) {
            timestamp = (long) (timestamp + (offset.floatValue() * 1000.0f));
        }
        return timestamp;
    }
}
