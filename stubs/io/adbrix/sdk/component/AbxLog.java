/*
 * Stand-in for the analytics SDK's logger (no registry here serves the SDK): writes each line to
 * android.util.Log under the tag "abx" when its show flag is set.
 */
package io.adbrix.sdk.component;

import android.util.Log;

public class AbxLog {

    public static final String TAG = "abx";

    public static void d(String message, boolean show) {
        if (show) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message, boolean show) {
        if (show) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message, boolean show) {
        if (show) {
            Log.e(TAG, message);
        }
    }
}
