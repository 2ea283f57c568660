/*
 * Tracks app sessions. startSession creates and saves a session id and start time, sends an abx
 * start_session event to observers and marks the shared SDK state as in-session. scheduleEnd
 * records the end time and, one minute later, passes a prebuilt end_session event to endSession.
 * Ids, times and the end-sent flag are kept in preferences and reloaded by the constructor, so the
 * gap since the previous session and the duplicate-end guard carry across restarts.
 */
package app.autoevent;

import app.listener.AppEventSink;
import app.listener.EventTracker;
import app.listener.ObserverRegistry;

import state.SdkStateHolder;
import pref.PrefEntry;
import pref.PrefKey;
import storage.PrefStore;
import inappmessage.InAppMessageFetcher;
import event.AnalyticsEvent;

import io.adbrix.sdk.component.AbxLog;
import io.adbrix.sdk.component.IObserver;
import io.adbrix.sdk.domain.model.Empty;
import io.adbrix.sdk.domain.model.Result;
import io.adbrix.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SessionAutoEventGenerator {

    public PrefStore store;

    public Timer timer;
    public AppEventSink eventSink;
    public SessionInfo sessionInfo;

    public InAppMessageFetcher fetcher;
    public EventTracker eventTracker;
    public String sessionId;
    public String endSessionId;

    public long sessionCreatedTime;
    public long sessionEndTime;

    /**
     * True once the current session's end event has gone out; startSession clears it so that each
     * session ends once.
     */
    public boolean endSessionSent;

    public List<IObserver<AnalyticsEvent>> observers;

    public SessionAutoEventGenerator(PrefStore store, SessionInfo sessionInfo,
            InAppMessageFetcher fetcher, AppEventSink eventSink, EventTracker eventTracker) {
        this.store = store;

        this.sessionInfo = sessionInfo;
        this.fetcher = fetcher;
        this.eventSink = eventSink;
        this.eventTracker = eventTracker;

        this.observers = new ArrayList<>();
        // Restoring the last ids, times and end-sent flag lets a new process continue where the
        // previous one stopped; missing values fall back to null, 0 and false.
        this.sessionId = store.getString(PrefKey.STRING_LAST_CREATED_SESSION_ID, null);
        this.endSessionId = store.getString(PrefKey.STRING_LAST_END_SESSION_ID, null);
        this.sessionCreatedTime = store.getLong(PrefKey.LONG_LAST_SESSION_CREATED_TIME, 0L);
        this.sessionEndTime = store.getLong(PrefKey.LONG_LAST_SESSION_END_TIME, 0L);

        this.endSessionSent =
                store.getBoolean(PrefKey.BOOLEAN_IS_END_SESSION_SENT_LAST, false);
        this.timer = null;
    }

    public final void startSession(String openType, Map<String, Object> params) {
        SdkStateHolder sdkState = SdkStateHolder.InstanceHolder.INSTANCE;
        // A session already marked as started in the shared state makes this call a no-op, so
        // repeated opens create no extra sessions.
        if (sdkState.sessionStarted.get()) {
            return;
        }

        this.sessionId = CommonUtils.randomUUIDWithCurrentTime();

        store.save(new PrefEntry(PrefKey.STRING_LAST_CREATED_SESSION_ID,
                sessionId
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );

        sessionCreatedTime = System.currentTimeMillis();
        store.save(new PrefEntry(PrefKey.LONG_LAST_SESSION_CREATED_TIME,
                sessionCreatedTime
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );

        fetcher.onSessionStarted();
        int expiresIn = store.getInt(PrefKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1);
        long lastResponseTime = store.getLong(PrefKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1L);
        if (expiresIn == -1 || lastResponseTime == -1
                || (lastResponseTime + expiresIn * 60 * 1000L) < System.currentTimeMillis()) {
            fetcher.fetchInAppMessage(SessionAutoEventGenerator::onInAppMessageFetched);
        }

        // A map supplied by the caller is changed in place, since abx:open_type is added to it.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("abx:open_type", openType);

        AnalyticsEvent startSessionEvent = new AnalyticsEvent("abx",
                "start_session",
                CommonUtils.parseValueWithDataType(params, CommonUtils.FixType.PREFIX),
                sessionEndTime == 0L ? 0L : (System.currentTimeMillis() - sessionEndTime), 0L);

        // Only first_open and deeplink_open record their event id; other open types leave the
        // stored open ids unchanged.
        if (openType.equals("first_open")) {
            store.save(new PrefEntry(PrefKey.STRING_LAST_FIRSTOPEN_ID, startSessionEvent.id,
                    5, SessionAutoEventGenerator.class.getName(),
                    true));
            store.save(new PrefEntry(PrefKey.STRING_LAST_OPEN_ID, startSessionEvent.id,
                    5, SessionAutoEventGenerator.class.getName(), true));
        } else if (openType.equals("deeplink_open")) {
            store.save(new PrefEntry(PrefKey.STRING_LAST_DEEPLINK_ID, startSessionEvent.id,
                    5, SessionAutoEventGenerator.class.getName(), true));
            store.save(new PrefEntry(PrefKey.STRING_LAST_OPEN_ID, startSessionEvent.id,
                    5, SessionAutoEventGenerator.class.getName(), true));
        }

        // Each new session restarts the stored order number at 0.
        store.save(new PrefEntry(PrefKey.LONG_SESSION_ORDER_NO, 0L
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );

        for (IObserver<AnalyticsEvent> observer : observers) {
            observer.update(startSessionEvent);
        }
        // The shared flag is set only after observers have received start_session.
        sdkState.sessionStarted.getAndSet(true);
        endSessionSent = false;
        store.save(new PrefEntry(PrefKey.BOOLEAN_IS_END_SESSION_SENT_LAST, Boolean.FALSE
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );
    }

    public static void onInAppMessageFetched(Result result) {
        AbxLog.d("SessionAutoEventGenerator fetchInAppMessage completed: " + result, true);
        for (IObserver<Result<Empty>> observer : ObserverRegistry.InstanceHolder.INSTANCE.observers) {
            observer.update(result);
        }
    }

    public final void endSession(AnalyticsEvent event) {
        // A second end for the same session is ignored until startSession clears the flag.
        if (endSessionSent) {
            return;
        }

        // The ended id is the current session id, which may have been restored from preferences.
        endSessionId = sessionId;

        store.save(new PrefEntry(PrefKey.STRING_LAST_END_SESSION_ID,
                endSessionId
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );

        for (IObserver<AnalyticsEvent> observer : observers) {
            observer.update(event);
        }
        SdkStateHolder.InstanceHolder.INSTANCE.sessionStarted.getAndSet(false);

        endSessionSent = true;
        store.save(new PrefEntry(PrefKey.BOOLEAN_IS_END_SESSION_SENT_LAST, Boolean.TRUE
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );
    }

    public void scheduleEnd() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Each call overwrites the stored end time, which the next startSession uses for its
        // time-since-last-end value.
        sessionEndTime = System.currentTimeMillis();
        store.save(new PrefEntry(PrefKey.LONG_LAST_SESSION_END_TIME
                , sessionEndTime
                , 5
                , SessionAutoEventGenerator.class.getName()
                , true)
        );

        // End time and duration are fixed now, not when the timer fires; e.g. a session created at
        // C and scheduled to end at C + 300,000 ms carries a 300,000 ms duration.
        final AnalyticsEvent endEvent = new AnalyticsEvent(CommonUtils.randomUUIDWithCurrentTime(sessionEndTime),
                null,
                "abx",
                "end_session",
                null,
                0L,
                sessionEndTime - sessionCreatedTime,
                CommonUtils.getCurrentUTCInDBFormat(sessionEndTime));

        // The end_session event goes out after one minute unless a newer call replaces the timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override public void run() {
                // The task proceeds only while the field is still set, and cancels and clears it
                // first, so the timer's thread ends; the store is flushed after endSession has
                // saved its state.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    endSession(endEvent);
                    store.flush();
                }
            }
        }, 60_000L);
    }
}
