/*
 * Stand-in for the in-app message server (an ad service that can't be had here): logs each
 * request and answers with no messages and an expiry in minutes.
 */
package standin.analytics;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageServer {

    public static final String TAG = "InAppMessageServer";
    public static final int MINUTES_TO_EXPIRY = 60;

    public JSONObject request(JSONObject request) throws JSONException {
        Log.i(TAG, request.toString());
        return new JSONObject()
                .put("messages", new JSONArray())
                .put("minutes_to_expiry", MINUTES_TO_EXPIRY);
    }
}
