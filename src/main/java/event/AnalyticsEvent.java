/*
 * One analytics event: its id (and the previous event's), group, name, typed parameters, the time
 * since the last session ended, the session's length and the UTC time it happened.
 */
package event;

import io.adbrix.sdk.utils.CommonUtils;

import java.util.Map;

public class AnalyticsEvent {

    public final String id;
    public final String prevId;
    public final String group;
    public final String name;
    public final Map<String, Object> params;
    public final long sessionInterval;
    public final long sessionLength;
    public final String eventDateTime;

    /** A new event happening now, with a fresh id. */
    public AnalyticsEvent(String group, String name, Map<String, Object> params,
            long sessionInterval, long sessionLength) {
        this(CommonUtils.randomUUIDWithCurrentTime(), null, group, name, params, sessionInterval,
                sessionLength, CommonUtils.getCurrentUTCInDBFormat(System.currentTimeMillis()));
    }

    public AnalyticsEvent(String id, String prevId, String group, String name,
            Map<String, Object> params, long sessionInterval, long sessionLength,
            String eventDateTime) {
        this.id = id;
        this.prevId = prevId;
        this.group = group;
        this.name = name;
        this.params = params;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.eventDateTime = eventDateTime;
    }
}
