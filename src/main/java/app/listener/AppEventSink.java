/*
 * Hands each event it observes on to the analytics server as JSON text.
 */
package app.listener;

import event.AnalyticsEvent;

import io.adbrix.sdk.component.AbxLog;
import io.adbrix.sdk.component.IObserver;

import org.json.JSONException;
import org.json.JSONObject;

import standin.analytics.AnalyticsServer;

/**
 * Observer whose update turns each AnalyticsEvent into one JSON object and passes its text to the
 * server, one call to receive per event.
 */
public class AppEventSink implements IObserver<AnalyticsEvent> {

    public AnalyticsServer server;

    public AppEventSink(AnalyticsServer server) {
        this.server = server;
    }

    @Override
    public void update(AnalyticsEvent event) {
        try {
            // org.json drops a key whose value is null, so an event with no params, or one whose
            // prevId is null, is sent without that key; params is wrapped in its own nested
            // object.
            server.receive(new JSONObject()
                    .put("id", event.id)
                    .put("prev_id", event.prevId)
                    .put("group", event.group)
                    .put("name", event.name)
                    .put("params", event.params == null ? null : new JSONObject(event.params))
                    .put("session_interval", event.sessionInterval)
                    .put("session_length", event.sessionLength)
                    .put("event_datetime", event.eventDateTime)
                    .toString());
        } catch (JSONException e) {
            // Only a failure while building the JSON is caught here; the event is logged and not
            // sent again.
            AbxLog.e("Event not sent: " + e, true);
        }
    }
}
