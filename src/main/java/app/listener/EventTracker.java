/*
 * Event tracking handed to SessionAutoEventGenerator, which keeps it; it holds nothing yet.
 */
package app.listener;

public class EventTracker {
}
