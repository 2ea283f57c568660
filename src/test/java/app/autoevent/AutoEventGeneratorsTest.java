/*
 * Drives the analytics auto-event generators through the app's real Application under Robolectric
 * and checks what they send and store. Sent events are read back from the log lines
 * AnalyticsServer writes under its tag, each one a JSON object with a name, and in-app message
 * requests are counted from InAppMessageServer's tag. Each test seeds preferences through the
 * app's PrefStore before opening an Activity, and setUp clears the shared SdkStateHolder flags
 * first.
 */
package app.autoevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fenralix.app.FenralixApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pref.PrefEntry;
import pref.PrefKey;
import standin.analytics.AnalyticsServer;
import standin.analytics.InAppMessageServer;
import state.SdkStateHolder;
import storage.PrefStore;
import util.TimeUtils;

/** The generators as the app's Application runs them, seen through what reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AutoEventGeneratorsTest {

    /**
     * The same instance the app's generators read, so a flag set here changes what they do.
     */
    private final SdkStateHolder sdkState = SdkStateHolder.InstanceHolder.INSTANCE;
    private FenralixApplication app;
    private PrefStore store;

    @Before
    public void setUp() {
        // The shared state outlives one app in the test process; a new process starts it clear.
        sdkState.sessionStarted.set(false);
        sdkState.suspended.set(false);
        app = (FenralixApplication) RuntimeEnvironment.getApplication();
        store = app.store;
    }

    private ActivityController<Activity> open() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    private List<JSONObject> sent(String name) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        // Each log line under AnalyticsServer.TAG is parsed as one JSON event; a line that isn't
        // JSON fails the test with JSONException.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsServer.TAG)) {
            JSONObject event = new JSONObject(item.msg);
            if (event.getString("name").equals(name)) {
                events.add(event);
            }
        }
        return events;
    }

    private void save(PrefKey key, Object value) {
        // PrefStore keeps only the key and value, so the 5, the class name and the flag have no
        // effect on what is read back.
        store.save(new PrefEntry(key, value, 5, getClass().getName(), true));
    }

    private void storeYesterday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Stored in the yyyyMMdd form the assertions compare with TimeUtils.getCurrentDate;
        // yesterday is taken in the device's time zone, as today is.
        save(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE,
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday.getTime()));
    }

    @Test
    public void openingAnActivityStartsOneFirstOpenSession() throws Exception {
        open();

        List<JSONObject> starts = sent("start_session");
        assertEquals(1, starts.size());
        assertEquals("string:first_open", starts.get(0).getJSONObject("params").getString("abx:open_type"));
        // The id of the first-open start_session is what the store keeps as the last first-open
        // id.
        assertEquals(starts.get(0).getString("id"), store.getString(PrefKey.STRING_LAST_FIRSTOPEN_ID, null));
    }

    @Test
    public void aSecondActivityInTheSessionStartsNone() throws Exception {
        open();
        open();

        // The second open falls inside the session already started, so no second start_session is
        // sent.
        assertEquals(1, sent("start_session").size());
    }

    @Test
    public void leavingTheAppEndsTheSessionAMinuteLaterWithItsLength() throws Exception {
        ActivityController<Activity> activity = open();
        activity.pause().stop();
        // coming back within the minute drops the pending end and keeps the session
        activity.restart().resume();
        // A pending end is held in the generator's timer field; resuming in time clears it back to
        // null.
        assertNull(app.sessionGenerator.timer);
        assertTrue(sdkState.sessionStarted.get());
        activity.pause().stop();
        assertTrue(sent("end_session").isEmpty());

        // The generator's end timer is a java.util.Timer on real time.
        long deadline = System.currentTimeMillis() + 70_000L;
        // Polls every 200 ms for up to 70 s, a margin over the one-minute delay, because the end
        // fires on the timer's own thread rather than the main looper.
        while (sent("end_session").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200L);
        }

        List<JSONObject> ends = sent("end_session");
        assertEquals(1, ends.size());
        // The sent length must equal the stored end time minus the stored created time, e.g. 1 061
        // 000 and 1 000 000 give 61 000.
        assertEquals(store.getLong(PrefKey.LONG_LAST_SESSION_END_TIME, -1L)
                        - store.getLong(PrefKey.LONG_LAST_SESSION_CREATED_TIME, -1L),
                ends.get(0).getLong("session_length"));
        assertEquals(store.getString(PrefKey.STRING_LAST_CREATED_SESSION_ID, null),
                store.getString(PrefKey.STRING_LAST_END_SESSION_ID, null));
        assertTrue(!sdkState.sessionStarted.get());
        assertEquals(1, sent("start_session").size());
    }

    @Test
    public void aStoredDateOfYesterdayGivesExactlyOneDailyFirstOpen() throws Exception {
        storeYesterday();

        open();
        open();

        // Two opens on one day give one daily_first_open, and the stored date then moves to today.
        assertEquals(1, sent("daily_first_open").size());
        assertEquals(TimeUtils.getCurrentDate("yyyyMMdd"),
                store.getString(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null));
    }

    @Test
    public void dailyFirstOpenWaitsInTheStoreUntilACallWhileReady() throws Exception {
        storeYesterday();
        // With ready false the event is parked as the string "true" under
        // STRING_SEND_DAILY_FIRST_OPEN_EVT; the next open with ready true sends it and writes
        // "false".
        sdkState.ready.set(false);
        open();
        assertTrue(sent("daily_first_open").isEmpty());
        assertEquals("true", store.getString(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));

        sdkState.ready.set(true);
        open();

        assertEquals(1, sent("daily_first_open").size());
        assertEquals("false", store.getString(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
    }

    @Test
    public void blockedAutoEventsSaveNothing() throws Exception {
        storeYesterday();
        String yesterday = store.getString(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
        // Read through TimeUtils.isAutoEventBlocked; with it set nothing is sent, the stored date
        // stays at yesterday and the pending flag stays absent.
        save(PrefKey.BOOLEAN_IS_AUTO_EVENT_BLOCKED, true);

        open();

        assertTrue(sent("daily_first_open").isEmpty());
        assertEquals(yesterday, store.getString(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null));
        assertNull(store.getString(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
    }

    @Test
    public void anAppThatStartedBeforeOpensPlainly() throws Exception {
        // Any saved first-open id makes the start a plain open and is left unchanged.
        save(PrefKey.STRING_LAST_FIRSTOPEN_ID, "earlier");

        open();

        assertEquals("string:open",
                sent("start_session").get(0).getJSONObject("params").getString("abx:open_type"));
        assertEquals("earlier", store.getString(PrefKey.STRING_LAST_FIRSTOPEN_ID, null));
    }

    @Test
    public void theFirstRunAndTheSameDayGiveNoDailyFirstOpen() throws Exception {
        open();
        // With no stored date the first run only records today, so neither open sends
        // daily_first_open.
        assertEquals(TimeUtils.getCurrentDate("yyyyMMdd"),
                store.getString(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null));

        open();

        assertTrue(sent("daily_first_open").isEmpty());
    }

    @Test
    public void inAppMessagesAreFetchedAgainOnlyOnceExpired() {
        open();
        assertEquals(InAppMessageServer.MINUTES_TO_EXPIRY,
                store.getInt(PrefKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1));
        assertEquals(1, ShadowLog.getLogsForTag(InAppMessageServer.TAG).size());

        save(PrefKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME,
                System.currentTimeMillis() - (InAppMessageServer.MINUTES_TO_EXPIRY + 1) * 60_000L);
        open();

        assertEquals(2, ShadowLog.getLogsForTag(InAppMessageServer.TAG).size());
    }
}
