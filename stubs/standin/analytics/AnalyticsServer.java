/*
 * Stand-in for the analytics server (an ad service that can't be had here): logs each event it
 * receives, as JSON text, under the tag "AnalyticsServer".
 */
package standin.analytics;

import android.util.Log;

public class AnalyticsServer {

    public static final String TAG = "AnalyticsServer";

    public void receive(String eventJson) {
        Log.i(TAG, eventJson);
    }
}
