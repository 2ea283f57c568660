/*
 * The app's Application: builds the analytics store, the in-app message fetcher and both event
 * generators once, hands their events on to the analytics server, and marks the SDK ready. An
 * activity coming to the front starts a session (first_open the first time the app ever starts)
 * and checks the daily first open, cancelling a session end still pending; the app going to the
 * background schedules the session's end.
 */
package fenralix.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.autoevent.DailyFirstOpenGenerator;
import app.autoevent.SessionAutoEventGenerator;
import app.autoevent.SessionInfo;
import app.listener.AppEventSink;
import app.listener.EventTracker;
import inappmessage.InAppMessageFetcher;
import pref.PrefKey;
import standin.analytics.AnalyticsServer;
import standin.analytics.InAppMessageServer;
import state.SdkStateHolder;
import storage.PrefStore;

public class FenralixApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public PrefStore store;
    public SessionAutoEventGenerator sessionGenerator;
    public DailyFirstOpenGenerator dailyFirstOpenGenerator;

    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        store = new PrefStore(this);
        InAppMessageFetcher fetcher = new InAppMessageFetcher(store, new InAppMessageServer());
        AppEventSink eventSink = new AppEventSink(new AnalyticsServer());
        sessionGenerator = new SessionAutoEventGenerator(store, new SessionInfo(), fetcher,
                eventSink, new EventTracker());
        dailyFirstOpenGenerator = new DailyFirstOpenGenerator(store, fetcher);
        sessionGenerator.observers.add(eventSink);
        dailyFirstOpenGenerator.observers.add(eventSink);
        SdkStateHolder.InstanceHolder.INSTANCE.ready.set(true);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Coming back within the minute keeps the session: the pending end is dropped.
        if (sessionGenerator.timer != null) {
            sessionGenerator.timer.cancel();
            sessionGenerator.timer = null;
        }
        // startSession records the first open's id, so a stored id means the app has started before.
        boolean firstOpen = store.getString(PrefKey.STRING_LAST_FIRSTOPEN_ID, null) == null;
        sessionGenerator.startSession(firstOpen ? "first_open" : "open", null);
        dailyFirstOpenGenerator.sendDailyFirstOpen();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            sessionGenerator.scheduleEnd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
