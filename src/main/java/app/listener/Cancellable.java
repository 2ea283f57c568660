/*
 * Something that can be told to stop what it is doing; ListenerGroup fans cancel() out to many.
 */
package app.listener;

public interface Cancellable {
    void cancel();
}
