/*
 * Today's date as text, and the two blocking flags read from the store (off unless set).
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pref.PrefKey;
import storage.PrefStore;

public class TimeUtils {

    public static boolean isAutoEventBlocked(PrefStore store) {
        return store.getBoolean(PrefKey.BOOLEAN_IS_AUTO_EVENT_BLOCKED, false);
    }

    public static boolean isEventSendingBlocked(PrefStore store) {
        return store.getBoolean(PrefKey.BOOLEAN_IS_EVENT_SENDING_BLOCKED, false);
    }

    /** Today in the device's time zone, formatted by pattern (e.g. "yyyyMMdd"). */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
