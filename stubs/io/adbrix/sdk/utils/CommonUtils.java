/*
 * Stand-in for the analytics SDK's utilities (no registry here serves the SDK): empty-text check,
 * ids that start with the time they were made, UTC time text, and parameters marked with their
 * data type.
 */
package io.adbrix.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CommonUtils {

    /** PREFIX writes the data type before the value: "string:first_open", "long:3". */
    public enum FixType {
        PREFIX
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String randomUUIDWithCurrentTime() {
        return randomUUIDWithCurrentTime(System.currentTimeMillis());
    }

    /** The time in hex, then a random UUID: ids sort by the time they were made. */
    public static String randomUUIDWithCurrentTime(long time) {
        return Long.toHexString(time) + "-" + UUID.randomUUID();
    }

    /** The time as UTC "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getCurrentUTCInDBFormat(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public static Map<String, Object> parseValueWithDataType(Map<String, Object> params, FixType fixType) {
        Map<String, Object> typed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            typed.put(param.getKey(), dataType(param.getValue()) + ":" + param.getValue());
        }
        return typed;
    }

    private static String dataType(Object value) {
        if (value instanceof Boolean) {
            return "boolean";
        }
        if (value instanceof Integer || value instanceof Long) {
            return "long";
        }
        if (value instanceof Number) {
            return "double";
        }
        return "string";
    }
}
