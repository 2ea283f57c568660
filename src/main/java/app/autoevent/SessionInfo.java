/*
 * Session details handed to SessionAutoEventGenerator, which keeps it; it holds nothing yet.
 */
package app.autoevent;

public class SessionInfo {
}
