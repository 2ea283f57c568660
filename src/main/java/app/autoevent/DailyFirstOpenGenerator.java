/*
 * Emits an abx daily_first_open event at most once per day, and refreshes in-app messages once
 * their cache has expired. sendDailyFirstOpen compares today's yyyyMMdd string with the stored
 * previous date. A change saves a pending-send flag, and the flag becomes an event for the
 * observers only when the SDK reports ready, so it waits in preferences for a later call made
 * while ready.
 */
package app.autoevent;

import app.listener.Cancellable;
import app.listener.ListenerGroup;
import app.listener.ObserverRegistry;

import state.SdkStateHolder;
import pref.PrefEntry;
import pref.PrefKey;
import storage.PrefStore;
import inappmessage.InAppMessageFetcher;
import event.AnalyticsEvent;
import util.TimeUtils;

import io.adbrix.sdk.component.AbxLog;
import io.adbrix.sdk.component.IObserver;
import io.adbrix.sdk.domain.model.Empty;
import io.adbrix.sdk.domain.model.Result;
import io.adbrix.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class DailyFirstOpenGenerator implements Cancellable {

    public PrefStore store;
    public InAppMessageFetcher fetcher;

    public String previousDate = null;

    public List<IObserver<AnalyticsEvent>> observers;

    public Timer timer;
    /**
     * Null until the first sendDailyFirstOpen call loads it from preferences; after that the
     * in-memory value is used and saved alongside every change.
     */
    public Boolean sentFirstOpenEvent;

    public DailyFirstOpenGenerator(PrefStore store, InAppMessageFetcher fetcher) {
        this.store = store;
        this.fetcher = fetcher;

        this.observers = new ArrayList<>();

        // Registering here lets a cancel on the shared ListenerGroup reach this generator.
        ListenerGroup.getInstance().addListener(this);
    }

    public static void onInAppMessageFetched(Result result) {
        AbxLog.d("DailyFirstOpenAutoEventGenerator fetchInAppMessage completed: " + result, true);
        for (IObserver<Result<Empty>> observer : ObserverRegistry.InstanceHolder.INSTANCE.observers) {
            observer.update(result);
        }
    }

    public final void sendDailyFirstOpen() {
        // Blocked auto events or a suspended SDK end the call before any preference is read or
        // written.
        if (TimeUtils.isAutoEventBlocked(store)) {
            return;
        }
        SdkStateHolder sdkState = SdkStateHolder.InstanceHolder.INSTANCE;
        if (sdkState.suspended.get()) {
            return;
        }

        try {
            previousDate = store.getString(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
            String currentDate = TimeUtils.getCurrentDate("yyyyMMdd");
            String prevDate = previousDate;

            if (sentFirstOpenEvent == null) {
                if (store.getString(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null) == null) {
                    sentFirstOpenEvent = false;
                } else {
                    // Boolean.valueOf yields true only for a case-insensitive "true"; any other
                    // stored text reads as false.
                    sentFirstOpenEvent = Boolean.valueOf(store.getString(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
                }
            }

            // On the very first run the current date becomes the previous date, so the comparison
            // below matches and no daily event is produced that day.
            if (CommonUtils.isNullOrEmpty(prevDate)) {
                store.save(new PrefEntry(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE
                        , currentDate
                        , 5
                        , DailyFirstOpenGenerator.class.getName()
                        , true)
                );
                previousDate = currentDate;
                prevDate = previousDate;
            }

            AbxLog.i("Daily First Open... NOW : " + currentDate + " , PREV : " + prevDate, true);

            // Two equal-length yyyyMMdd strings differ exactly when the calendar day has changed
            // since the last stored date.
            if (!prevDate.equals(currentDate)) {
                store.save(new PrefEntry(PrefKey.STRING_ABX_NOTIFICATION_ID
                        , ""
                        , 5
                        , DailyFirstOpenGenerator.class.getName()
                        , true)
                );

                store.save(new PrefEntry(PrefKey.STRING_DAILY_FIRST_OPEN_PREV_DATE
                        , currentDate
                        , 5
                        , DailyFirstOpenGenerator.class.getName()
                        , true)
                );
                sentFirstOpenEvent = true;
                store.save(new PrefEntry(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT
                        , sentFirstOpenEvent.toString()
                        , 5
                        , DailyFirstOpenGenerator.class.getName()
                        , true)
                );

                fetcher.onDateChanged();
            }
            if (sdkState.ready.get()) {
                // If the SDK is not ready, the flag stays true in storage, so the event is sent on
                // the first later call made while ready.
                if (sentFirstOpenEvent) {
                    // Clearing and saving the flag before notifying observers keeps one date
                    // change from producing a second event.
                    sentFirstOpenEvent = false;
                    store.save(new PrefEntry(PrefKey.STRING_SEND_DAILY_FIRST_OPEN_EVT
                            , sentFirstOpenEvent.toString()
                            , 5
                            , DailyFirstOpenGenerator.class.getName()
                            , true)
                    );

                    if (!TimeUtils.isEventSendingBlocked(store)) {
                        AnalyticsEvent dailyFirstOpenEvent = new AnalyticsEvent("abx", "daily_first_open", null,
                                0L, 0L);
                        for (IObserver<AnalyticsEvent> observer : observers) {
                            observer.update(dailyFirstOpenEvent);
                        }
                    }
                }
            }

            previousDate = currentDate;
            int expiresIn = store.getInt(PrefKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1);
            long lastResponseTime = store.getLong(PrefKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1L);
            // Fetches when either value is missing or the cache has lapsed; e.g. expiresIn 30 and
            // lastResponseTime T trigger a fetch once the clock passes T + 1,800,000 ms.
            if (expiresIn == -1 || lastResponseTime == -1
                    || (lastResponseTime + expiresIn * 60 * 1000L) < System.currentTimeMillis()) {
                fetcher.fetchInAppMessage(DailyFirstOpenGenerator::onInAppMessageFetched);
            }
        } catch (Exception e) {
            // Any failure is only logged, so saves made before it stay in place and the rest of
            // the step is skipped.
            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }
    }

    @Override
    public void cancel() {
        // Only the timer is released; observers and stored state are left as they are.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
