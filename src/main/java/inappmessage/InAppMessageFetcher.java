/*
 * Asks the in-app message server for messages. Each answer's expiry in minutes and the time it
 * came are saved for the generators' expiry check. A started session or a changed day is told to
 * the server with the next request.
 */
package inappmessage;

import io.adbrix.sdk.component.IObserver;
import io.adbrix.sdk.domain.model.Empty;
import io.adbrix.sdk.domain.model.Result;

import org.json.JSONException;
import org.json.JSONObject;

import pref.PrefEntry;
import pref.PrefKey;
import standin.analytics.InAppMessageServer;
import storage.PrefStore;

public class InAppMessageFetcher {

    public PrefStore store;
    public InAppMessageServer server;

    public boolean sessionStarted;
    public boolean dateChanged;

    public InAppMessageFetcher(PrefStore store, InAppMessageServer server) {
        this.store = store;
        this.server = server;
    }

    public void onSessionStarted() {
        sessionStarted = true;
    }

    public void onDateChanged() {
        dateChanged = true;
    }

    public void fetchInAppMessage(IObserver<Result<Empty>> callback) {
        try {
            JSONObject answer = server.request(new JSONObject()
                    .put("session_started", sessionStarted)
                    .put("date_changed", dateChanged));
            store.save(new PrefEntry(PrefKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY,
                    answer.getInt("minutes_to_expiry"), 5, InAppMessageFetcher.class.getName(), true));
            store.save(new PrefEntry(PrefKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME,
                    System.currentTimeMillis(), 5, InAppMessageFetcher.class.getName(), true));
            sessionStarted = false;
            dateChanged = false;
            callback.update(Result.success(Empty.INSTANCE));
        } catch (JSONException e) {
            callback.update(Result.failure(e.toString()));
        }
    }
}
